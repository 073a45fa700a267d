package com.norneto.schools.parent.modal;

/**
 * Whom a student lives with; the label is what the field shows and parse reads.
 */
public enum LivesWith {
    MOTHER_AND_FATHER("Mother and Father"),
    MOTHER("Mother"),
    FATHER("Father"),
    GUARDIAN("Guardian");

    private final String label;

    LivesWith(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        LivesWith[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives MOTHER_AND_FATHER.
     */
    public static LivesWith parse(String value) {
        for (LivesWith item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return MOTHER_AND_FATHER;
    }
}
