package com.norneto.schools.parent.modal;

import com.norneto.schools.parent.context.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's master daily activities; after an option change, the changed activity.
 */
public class DailyActivityResponse extends BaseResponse {
    private List<DailyActivity> dailyActivities;

    /**
     * Never null; no activities gives an empty list.
     */
    public List<DailyActivity> getDailyActivities() {
        if (this.dailyActivities == null) {
            this.dailyActivities = new ArrayList<DailyActivity>(0);
        }
        return this.dailyActivities;
    }

    /**
     * The activity with this id, or null.
     */
    public DailyActivity getDailyActivityById(Long id) {
        for (DailyActivity dailyActivity : getDailyActivities()) {
            if (dailyActivity.getId() != null && dailyActivity.getId().equals(id)) {
                return dailyActivity;
            }
        }
        return null;
    }

    /**
     * Same as getDailyActivityById.
     */
    public DailyActivity getDailyActivity(Long id) {
        return getDailyActivityById(id);
    }

    /**
     * The first activity with this name, or null.
     */
    public DailyActivity getDailyActivityByName(String name) {
        for (DailyActivity dailyActivity : getDailyActivities()) {
            if (dailyActivity.getName() != null && dailyActivity.getName().equals(name)) {
                return dailyActivity;
            }
        }
        return null;
    }

    public String[] getDailyActivityNames() {
        List<DailyActivity> list = getDailyActivities();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /**
     * Puts the activities of response into the cached master list (replacing those with the same
     * id, adding new ones) and into the selected daily activity when it is one of them, so the
     * pages reading either see the change.
     */
    public static void updateDailyActivityCache(DailyActivityResponse response) {
        DailyActivityResponse cached = AppContext.getDailyActivityCache().getActualData();
        DailyActivity selected = AppContext.getSelectedDailyActivity();
        for (DailyActivity updated : response.getDailyActivities()) {
            if (cached != null) {
                List<DailyActivity> activities = cached.getDailyActivities();
                DailyActivity old = cached.getDailyActivityById(updated.getId());
                if (old != null) {
                    activities.set(activities.indexOf(old), updated);
                } else {
                    activities.add(updated);
                }
            }
            if (selected != null && selected.getId() != null && selected.getId().equals(updated.getId())) {
                AppContext.setSelectedDailyActivity(updated);
            }
        }
        if (cached != null) {
            AppContext.setDailyActivityCache(cached);
        }
    }
}
