/*
 * Lists India's states and union territories, each carrying a short code and a display name.
 * asArray gives the display names in declaration order, and parse and fromCode turn stored text
 * back into a constant by scanning every value.
 */
package com.norneto.schools.schooluser.modal;

/**
 * Indian states and union territories, each with its short code (what a student form stores)
 * and its name (what is shown).
 */
public enum State {
    /**
     * Declaration order is the order of values() and so of asArray; moving a constant moves its
     * name's index.
     */
    ANDHRA_PRADESH("AP", "Andhra Pradesh"),
    ARUNACHAL_PRADESH("AR", "Arunachal Pradesh"),
    ASSAM("AS", "Assam"),
    BIHAR("BR", "Bihar"),
    CHHATTISGARH("CG", "Chhattisgarh"),
    GOA("GA", "Goa"),
    GUJARAT("GJ", "Gujarat"),
    HARYANA("HR", "Haryana"),
    HIMACHAL_PRADESH("HP", "Himachal Pradesh"),
    JHARKHAND("JH", "Jharkhand"),
    KARNATAKA("KA", "Karnataka"),
    KERALA("KL", "Kerala"),
    MADHYA_PRADESH("MP", "Madhya Pradesh"),
    MAHARASHTRA("MH", "Maharashtra"),
    MANIPUR("MN", "Manipur"),
    MEGHALAYA("ML", "Meghalaya"),
    MIZORAM("MZ", "Mizoram"),
    NAGALAND("NL", "Nagaland"),
    ODISHA("OD", "Odisha"),
    PUNJAB("PB", "Punjab"),
    RAJASTHAN("RJ", "Rajasthan"),
    SIKKIM("SK", "Sikkim"),
    TAMIL_NADU("TN", "Tamil Nadu"),
    TELANGANA("TS", "Telangana"),
    TRIPURA("TR", "Tripura"),
    UTTAR_PRADESH("UP", "Uttar Pradesh"),
    UTTARAKHAND("UK", "Uttarakhand"),
    WEST_BENGAL("WB", "West Bengal"),
    ANDAMAN_AND_NICOBAR_ISLANDS("AN", "Andaman and Nicobar Islands"),
    CHANDIGARH("CH", "Chandigarh"),
    DADRA_NAGAR_HAVELI_DAMAN_DIU("DD", "Dadra and Nagar Haveli and Daman and Diu"),
    DELHI("DL", "Delhi"),
    JAMMU_AND_KASHMIR("JK", "Jammu and Kashmir"),
    LADAKH("LA", "Ladakh"),
    LAKSHADWEEP("LD", "Lakshadweep"),
    PUDUCHERRY("PY", "Puducherry");

    private final String code;
    private final String name;

    State(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Uses the name field, so entries read "Andhra Pradesh", not the constant name
     * "ANDHRA_PRADESH"; a new array is built on each call.
     */
    public static String[] asArray() {
        State[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name;
        }
        return names;
    }

    /**
     * Matches the name, ignoring case. Null or unknown text gives KARNATAKA.
     */
    public static State parse(String name) {
        for (State state : values()) {
            // equalsIgnoreCase(null) is false, so null never matches, while "tamil nadu" still
            // finds TAMIL_NADU.
            if (state.name.equalsIgnoreCase(name)) {
                return state;
            }
        }
        // Real Karnataka text gives this same result, so a caller can't tell a miss from a match.
        return KARNATAKA;
    }

    /**
     * Matches the code, ignoring case. Null or unknown codes give KARNATAKA.
     */
    public static State fromCode(String code) {
        for (State state : values()) {
            // For example "ka" and "KA" both give KARNATAKA, and so does "XX".
            if (state.code.equalsIgnoreCase(code)) {
                return state;
            }
        }
        return KARNATAKA;
    }
}
