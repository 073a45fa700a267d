/*
 * Models one fee line item: an amount, an optional custom name, a term, a type, an id, the fee
 * structure it belongs to, and an update timestamp taken when the object is created. The FeeTerm
 * and FeeType enums hold display labels, map strings back to constants by label or constant name
 * (defaulting to ONETIME or MISC_FEE when nothing matches), and list labels for pickers.
 * getFeeDisplayName picks the text shown for a fee, preferring the custom name and then the type's
 * label.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.framework.utils.StringUtil;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

public class SchoolFee {

    public enum FeeTerm {
        HOURLY("Hourly"),
        DAILY("Daily"),
        WEEKLY("Weekly"),
        MONTHLY("Monthly"),
        YEARLY("Yearly"),
        ONETIME("One Time");

        private String feeTerm;

        private FeeTerm(String term) {
            this.feeTerm = term;
        }

        public String getFeeTerm() {
            return this.feeTerm;
        }

        public String toString() {
            return this.feeTerm;
        }

        /**
         * Offers only three of the six terms, in the same order as asArray: ONETIME, YEARLY,
         * MONTHLY.
         */
        public static List<FeeTerm> getAllowedFeeTerm() {
            return Arrays.asList(new FeeTerm[]{ONETIME, YEARLY, MONTHLY});
        }

        /**
         * Only MONTHLY is recurring, while isNonRecurring covers ONETIME and YEARLY, so HOURLY,
         * DAILY and WEEKLY answer false to both.
         */
        public boolean isRecurring() {
            return this == MONTHLY;
        }

        public boolean isNonRecurring() {
            return this == ONETIME || this == YEARLY;
        }

        /**
         * Same three terms and order as getAllowedFeeTerm, as labels, so index 2 is "Monthly".
         */
        public static String[] asArray() {
            return new String[]{ONETIME.toString(), YEARLY.toString(), MONTHLY.toString()};
        }

        /**
         * Returns the first term whose constant name or label matches case-insensitively, so "one
         * time" and "onetime" both give ONETIME and "monthly" gives MONTHLY. Unmatched or null
         * input also yields ONETIME.
         */
        public static FeeTerm parse(String value) {
            FeeTerm rawFeeTerm = ONETIME;
            try {
                for (FeeTerm term : values()) {
                    if (term.name().equalsIgnoreCase(value) || term.feeTerm.equalsIgnoreCase(value)) {
                        return term;
                    }
                }
                return rawFeeTerm;
            } catch (Exception e) {
                e.printStackTrace();
                return rawFeeTerm;
            }
        }
    }

    public enum FeeType {
        MISC_FEE("Misc Fee"),
        REGISTRATION_FEE("Registration Fee"),
        ADMISSION_FEE("Admission Fee"),
        ACTIVITY_FEE("Activity Fee"),
        ANNUAL_FEE("Annual fee"),
        TRANSPORT_FEE("Transport Fee"),
        TUTION_FEE("Tution Fee"),
        UNIFORM_FEE("Uniform Fee"),
        BOOKS_FEE("Books Fee"),
        EXAMINIATION_FEE("Examination Fee"),
        DEVELOPMENT_FEE("Development Fee"),
        LIBRARY_FEE("Library Fee"),
        STATIONERY_FEE("Stationery Fee"),
        SMART_CLASS_FEE("Smart Class Fee"),
        SUPPORT_SERVICES_FEE("Support Services Fee"),
        SECURITY_DEPOSIT_FEE("Security Deposit Fee");

        private String feeType;

        private FeeType(String type) {
            this.feeType = type;
        }

        public String getFeeType() {
            return this.feeType;
        }

        public String toString() {
            return this.feeType;
        }

        /**
         * Builds all sixteen labels in declaration order, starting with "Misc Fee".
         */
        public static String[] asArray() {
            String[] feeTypeArray = new String[values().length];
            int index = 0;
            FeeType[] types = values();
            int length = types.length;
            int typeIndex = 0;
            while (typeIndex < length) {
                int current = index;
                index++;
                feeTypeArray[current] = types[typeIndex].toString();
                typeIndex++;
            }
            return feeTypeArray;
        }

        /**
         * Matches the constant name or label case-insensitively, so "library fee" gives
         * LIBRARY_FEE. Any unmatched or null input falls back to MISC_FEE.
         */
        public static FeeType parse(String value) {
            FeeType rawFeeType = MISC_FEE;
            try {
                for (FeeType type : values()) {
                    if (type.name().equalsIgnoreCase(value) || type.feeType.equalsIgnoreCase(value)) {
                        return type;
                    }
                }
                return rawFeeType;
            } catch (Exception e) {
                e.printStackTrace();
                return rawFeeType;
            }
        }
    }

    private double amount;
    private String feeName;
    /**
     * A new fee counts as YEARLY and ADMISSION_FEE until the setters replace these defaults.
     */
    private FeeTerm feeTerm = FeeTerm.YEARLY;
    private FeeType feeType = FeeType.ADMISSION_FEE;
    private Long feeStructureId;
    private Long id;
    /**
     * Set from the system clock when the object is constructed, and changed only by
     * setUpdateTimestamp.
     */
    private Timestamp updateTimestamp = new Timestamp(System.currentTimeMillis());

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Joins the prefix with the id, so id 7 gives "schoolFee_7"; a null id gives "schoolFee_null"
     * through string concatenation.
     */
    public String getUniqueKey() {
        return "schoolFee_" + getId();
    }

    public FeeType getFeeType() {
        return this.feeType;
    }

    public void setFeeType(FeeType feeType) {
        this.feeType = feeType;
    }

    public FeeTerm getFeeTerm() {
        return this.feeTerm;
    }

    public void setFeeTerm(FeeTerm feeTerm) {
        this.feeTerm = feeTerm;
    }

    public String getFeeName() {
        return this.feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * A custom name with text comes first. Otherwise the type's label is used, and "Other School
     * Fee" appears only when feeType has been set to null.
     */
    public String getFeeDisplayName() {
        if (StringUtil.hasText(this.feeName)) {
            return this.feeName;
        }
        return this.feeType != null ? this.feeType.getFeeType() : "Other School Fee";
    }

    public Timestamp getUpdateTimestamp() {
        return this.updateTimestamp;
    }

    public void setUpdateTimestamp(Timestamp updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public Long getFeeStructureId() {
        return this.feeStructureId;
    }

    public void setFeeStructureId(Long feeStructureId) {
        this.feeStructureId = feeStructureId;
    }
}
