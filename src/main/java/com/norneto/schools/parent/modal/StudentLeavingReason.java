/*
 * Reasons a student leaves; toString returns the label, and asArray returns every label in
 * declaration order.
 */
package com.norneto.schools.parent.modal;

/**
 * Why a student leaves the school; the label is what is sent.
 */
public enum StudentLeavingReason {
    COURSE_COMPLETED("Course Completed"),
    TRANSFERRED("Transferred"),
    RELOCATED("Relocated"),
    OTHERS("Others");

    private String label;

    private StudentLeavingReason(String label) {
        this.label = label;
    }

    public String toString() {
        return this.label;
    }

    public static String[] asArray() {
        String[] labels = new String[values().length];
        // The index follows declaration order, so labels[0] is "Course Completed" and labels[3] is
        // "Others".
        for (int index = 0; index < labels.length; index++) {
            labels[index] = values()[index].toString();
        }
        return labels;
    }
}
