package com.norneto.schools.common.modal;

/**
 * How a family came to know of the school, as asked on an enquiry.
 */
public enum CommunicationMedium {
    NEWSPAPER("Newspaper"),
    TELEVISION("Television"),
    RADIO("Radio"),
    HOARDING("Hoarding"),
    INTERNET("Internet"),
    SOCIAL_MEDIA("Social Media"),
    FRIENDS_AND_FAMILY("Friends & Family"),
    OTHERS("Others");

    private final String label;

    CommunicationMedium(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        CommunicationMedium[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives OTHERS.
     */
    public static CommunicationMedium parse(String value) {
        for (CommunicationMedium item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return OTHERS;
    }
}
