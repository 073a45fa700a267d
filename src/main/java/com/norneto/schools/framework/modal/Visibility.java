package com.norneto.schools.framework.modal;

/**
 * Who may see an image gallery: everyone, or only the classes it is shared with.
 */
public enum Visibility {
    PUBLIC("Public"),
    PRIVATE("Private");

    private final String label;

    Visibility(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        Visibility[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives PUBLIC.
     */
    public static Visibility parse(String value) {
        for (Visibility item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return PUBLIC;
    }
}
