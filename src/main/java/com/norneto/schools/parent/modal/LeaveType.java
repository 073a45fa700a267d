package com.norneto.schools.parent.modal;

/**
 * The kind of leave a parent applies for; getType and toString give the label.
 */
public enum LeaveType {
    SICK_LEAVE("Sick Leave"),
    CASUAL_LEAVE("Casual Leave"),
    OTHER("Other");

    private final String label;

    LeaveType(String label) {
        this.label = label;
    }

    public String getType() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        LeaveType[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the label or the constant name, ignoring case; anything else gives SICK_LEAVE.
     */
    public static LeaveType parse(String value) {
        for (LeaveType item : values()) {
            if (item.label.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return SICK_LEAVE;
    }
}
