package com.norneto.schools.common.modal;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The week days a daily activity is scheduled on, kept as bit flags: Sunday = 1, Monday = 2,
 * Tuesday = 4, ... Saturday = 64.
 */
public class DaysOfWeek {

    /**
     * Monday first, Sunday last. Callers map switches to entries by position, so the order must
     * stay.
     */
    public static final List<String> DAYS_OF_WEEK = Collections.unmodifiableList(Arrays.asList(
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));

    private long days;

    public boolean isDayOn(long dayFlag) {
        return (this.days & dayFlag) != 0;
    }

    /**
     * day is one of DAYS_OF_WEEK; any other text is never on.
     */
    public boolean isDayOn(String day) {
        int index = DAYS_OF_WEEK.indexOf(day);
        if (index < 0) {
            return false;
        }
        // Monday (index 0) is bit 2 ... Saturday (index 5) is bit 64, Sunday (index 6) is bit 1.
        return isDayOn(index == 6 ? 1L : 2L << index);
    }
}
