package com.norneto.schools.common.modal;

/**
 * When a diary entry, notification or thought is published: now, or at a chosen later time.
 */
public enum PublishSchedule {
    SEND_NOW("Send Now"),
    SCHEDULE_LATER("Schedule Later");

    private final String label;

    PublishSchedule(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        PublishSchedule[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives SEND_NOW.
     */
    public static PublishSchedule parse(String value) {
        for (PublishSchedule item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return SEND_NOW;
    }

    public boolean sendNow() {
        return this == SEND_NOW;
    }

    public boolean scheduleLater() {
        return this == SCHEDULE_LATER;
    }
}
