package com.norneto.schools.parent.modal;

/**
 * The kind of a registered class; the label is what the class type field shows.
 */
public enum ClassType {
    REGULAR("Regular"),
    GROUP("Group"),
    SUMMER_CAMP("Summer Camp"),
    ENQUIRY("Enquiry");

    private final String label;

    ClassType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        ClassType[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives REGULAR.
     */
    public static ClassType parse(String value) {
        for (ClassType item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return REGULAR;
    }

    public boolean isGroup() {
        return this == GROUP;
    }

    public boolean isSummerCamp() {
        return this == SUMMER_CAMP;
    }

    public boolean isEnquiry() {
        return this == ENQUIRY;
    }
}
