package com.norneto.schools.schooluser.modal;

import java.util.Date;
import java.util.List;

/**
 * Request body that submits a class's attendance for a date: who submits it, and the ids of the
 * absent students and of those on leave. Everyone else counts as present.
 */
public class StudentAttendanceRequest {
    private UserType userType;
    private Long userId;
    private Date calendarDate;
    private Long registeredClassId;
    private List<Long> absentStudents;
    private List<Long> leaveStudents;

    public UserType getUserType() {
        return this.userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setCalendarDate(Date calendarDate) {
        this.calendarDate = calendarDate;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }

    public void setAbsentStudents(List<Long> absentStudents) {
        this.absentStudents = absentStudents;
    }

    public void setLeaveStudents(List<Long> leaveStudents) {
        this.leaveStudents = leaveStudents;
    }
}
