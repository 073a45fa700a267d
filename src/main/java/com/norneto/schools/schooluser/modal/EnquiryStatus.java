package com.norneto.schools.schooluser.modal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where an admission enquiry stands. Each label is also the name of its tab on the enquiries page.
 */
public enum EnquiryStatus {
    OPEN("Open"),
    IN_PROGRESS("In Progress"),
    CONVERTED("Converted"),
    NOT_INTERESTED("Not Interested"),
    CLOSED("Closed");

    private final String label;

    EnquiryStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        EnquiryStatus[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].label;
        }
        return labels;
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives OPEN.
     */
    public static EnquiryStatus parse(String value) {
        for (EnquiryStatus item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return OPEN;
    }

    /**
     * A converted enquiry became an admission.
     */
    public boolean isConverted() {
        return this == CONVERTED;
    }

    /**
     * The enquiries page's tabs: "Enquiry Stats", "Today's Follow up", then one per status label.
     */
    public static List<String> getEnquiryTabs() {
        List<String> tabs = new ArrayList<>();
        tabs.add("Enquiry Stats");
        tabs.add("Today's Follow up");
        tabs.addAll(Arrays.asList(asArray()));
        return tabs;
    }
}
