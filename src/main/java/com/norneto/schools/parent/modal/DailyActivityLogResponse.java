package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * Daily activities sent to a class or a child.
 */
public class DailyActivityLogResponse extends BaseResponse {
    private List<DailyActivityLog> dailyActivityLogs;

    public List<DailyActivityLog> getDailyActivityLogs() {
        return this.dailyActivityLogs;
    }
}
