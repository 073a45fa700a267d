package com.norneto.schools.parent.modal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily activity schedules of the school's classes.
 */
public class DailyClassActivityResponse extends BaseResponse {
    private List<DailyClassActivity> dailyClassActivities;

    /**
     * The schedules of one class; empty when it has none.
     */
    public List<DailyClassActivity> getDailyClassActivities(Long registeredClassId) {
        List<DailyClassActivity> result = new ArrayList<DailyClassActivity>();
        if (this.dailyClassActivities != null) {
            for (DailyClassActivity activity : this.dailyClassActivities) {
                if (activity.getRegisteredClassId() != null && activity.getRegisteredClassId().equals(registeredClassId)) {
                    result.add(activity);
                }
            }
        }
        return result;
    }

    /**
     * The schedules of one class that fall on the week day of date.
     */
    public List<DailyClassActivity> getDailyClassActivities(Long registeredClassId, Date date) {
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
        List<DailyClassActivity> result = new ArrayList<DailyClassActivity>();
        for (DailyClassActivity activity : getDailyClassActivities(registeredClassId)) {
            if (activity.getDaysOfWeek() != null && activity.getDaysOfWeek().isDayOn(day)) {
                result.add(activity);
            }
        }
        return result;
    }
}
