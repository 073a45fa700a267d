package com.norneto.schools.parent.modal;

/**
 * A staff member's role in the school. The label is what the form shows and parse reads.
 */
public enum StaffRole {
    SCHOOL_DIRECTOR("School Director"),
    PRINCIPAL("Principal"),
    VICE_PRINCIPAL("Vice Principal"),
    ADMINISTRATOR("Administrator"),
    ACCOUNTANT("Accountant"),
    RECEPTIONIST("Receptionist"),
    LIBRARIAN("Librarian"),
    SUPPORT_STAFF("Support Staff");

    private String label;

    private StaffRole(String label) {
        this.label = label;
    }

    public String getStaffRole() {
        return this.label;
    }

    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        String[] labels = new String[values().length];
        for (int index = 0; index < labels.length; index++) {
            labels[index] = values()[index].toString();
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; null when nothing matches.
     */
    public static StaffRole parse(String value) {
        for (StaffRole constant : values()) {
            if (constant.label.equalsIgnoreCase(value) || constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return null;
    }
}
