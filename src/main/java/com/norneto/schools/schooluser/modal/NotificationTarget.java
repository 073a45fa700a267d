package com.norneto.schools.schooluser.modal;

/**
 * Who a notification goes to: every parent, the parents of chosen classes, or of chosen students.
 */
public enum NotificationTarget {
    ALL_PARENTS("All Parents"),
    CLASS_PARENTS("Class Parents"),
    STUDENT_PARENTS("Student Parents");

    private final String label;

    NotificationTarget(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        NotificationTarget[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives ALL_PARENTS.
     */
    public static NotificationTarget parse(String value) {
        for (NotificationTarget item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return ALL_PARENTS;
    }

    public boolean allParents() {
        return this == ALL_PARENTS;
    }

    public boolean classParents() {
        return this == CLASS_PARENTS;
    }

    public boolean studentParents() {
        return this == STUDENT_PARENTS;
    }
}
