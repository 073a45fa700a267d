package com.norneto.schools.parent.modal;

/**
 * A student's religion. The label is what the form shows and parse reads.
 */
public enum Religion {
    HINDUISM("Hinduism"),
    ISLAM("Islam"),
    CHRISTIANITY("Christianity"),
    SIKHISM("Sikhism"),
    BUDDHISM("Buddhism"),
    JAINISM("Jainism"),
    OTHERS("Others");

    private String label;

    private Religion(String label) {
        this.label = label;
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
    public static Religion parse(String value) {
        for (Religion constant : values()) {
            if (constant.label.equalsIgnoreCase(value) || constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return null;
    }
}
