package com.norneto.schools.common.modal;

/**
 * A teacher's role in a class: its class teacher, or a subject teacher.
 */
public enum TeacherType {
    CLASS_TEACHER("Class Teacher"),
    TEACHER("Teacher");

    private final String label;

    TeacherType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        TeacherType[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives TEACHER.
     */
    public static TeacherType parseTeacherType(String value) {
        for (TeacherType item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return TEACHER;
    }
}
