/*
 * Holds one month's attendance figures: a month label and two int counts, conducted and present.
 * Both counts are 0 until they are set.
 */
package com.norneto.schools.parent.modal;

/**
 * A child's attendance for one month.
 */
public class Attendance {
    private String month;
    private int conducted;
    private int present;

    public String getMonth() {
        return this.month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getConducted() {
        return this.conducted;
    }

    public void setConducted(int conducted) {
        this.conducted = conducted;
    }

    public int getPresent() {
        return this.present;
    }

    public void setPresent(int present) {
        this.present = present;
    }
}
