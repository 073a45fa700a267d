package com.norneto.schools.parent.modal;

import com.norneto.schools.common.modal.DaysOfWeek;

/**
 * A daily activity scheduled for a class on some week days.
 */
public class DailyClassActivity {
    private Long id;
    private Long registeredClassId;
    private Long dailyActivityId;
    private DaysOfWeek daysOfWeek;
    private String activityName;

    public Long getId() {
        return this.id;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public Long getDailyActivityId() {
        return this.dailyActivityId;
    }

    public DaysOfWeek getDaysOfWeek() {
        return this.daysOfWeek;
    }

    /**
     * Filled in from the master activity when the schedule is shown.
     */
    public String getActivityName() {
        return this.activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
