/*
 * Carries the monthly list along with BaseResponse's status fields; the list stays null unless it
 * is filled.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A child's monthly attendance.
 */
public class AttendanceResponse extends BaseResponse {
    private List<Attendance> monthlyAttendance;

    public List<Attendance> getMonthlyAttendance() {
        return this.monthlyAttendance;
    }
}
