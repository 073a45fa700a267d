package com.norneto.schools.parent.modal;

/**
 * The parent to contact first about a student. The label is what the form shows and parse reads.
 */
public enum ParentType {
    FATHER("Father"),
    MOTHER("Mother"),
    GUARDIAN("Guardian");

    private String label;

    private ParentType(String label) {
        this.label = label;
    }

    public boolean isFather() {
        return this == FATHER;
    }

    public boolean isMother() {
        return this == MOTHER;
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
    public static ParentType parse(String value) {
        for (ParentType constant : values()) {
            if (constant.label.equalsIgnoreCase(value) || constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return null;
    }
}
