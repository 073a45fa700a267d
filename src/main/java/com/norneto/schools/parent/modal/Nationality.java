package com.norneto.schools.parent.modal;

/**
 * A student's nationality; the label is what the nationality field shows and parse reads.
 */
public enum Nationality {
    INDIAN("Indian"),
    OTHER("Other");

    private final String label;

    Nationality(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        Nationality[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives INDIAN.
     */
    public static Nationality parse(String value) {
        for (Nationality item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return INDIAN;
    }
}
