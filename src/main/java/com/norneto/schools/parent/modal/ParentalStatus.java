package com.norneto.schools.parent.modal;

/**
 * The parents' marital situation, as recorded for a student. The label is what the form shows and parse reads.
 */
public enum ParentalStatus {
    LIVING_TOGETHER("Living Together"),
    SEPARATED("Separated"),
    DIVORCED("Divorced"),
    WIDOWED("Widowed");

    private String label;

    private ParentalStatus(String label) {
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
    public static ParentalStatus parse(String value) {
        for (ParentalStatus constant : values()) {
            if (constant.label.equalsIgnoreCase(value) || constant.name().equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return null;
    }
}
