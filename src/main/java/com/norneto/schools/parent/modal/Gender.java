package com.norneto.schools.parent.modal;

/**
 * A person's gender; the label is what the gender field shows and parse reads.
 */
public enum Gender {
    MALE("Male"),
    FEMALE("Female");

    private final String label;

    Gender(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        Gender[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives MALE.
     */
    public static Gender parse(String value) {
        for (Gender item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return MALE;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }
}
