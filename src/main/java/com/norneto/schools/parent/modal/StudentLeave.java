/*
 * Records a parent's leave request for one child: the student and class, the leave type and
 * status, the date range, the reason and when it was submitted. The type, dates and reason have
 * setters; the id, student, status and submission time have getters only. Both date setters accept
 * any Date and store it as a new Timestamp with the same millisecond value.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A leave a parent asked for a child. A null end date means a one-day leave.
 */
public class StudentLeave {
    /**
     * The leave id is a String, while studentId is a Long.
     */
    private String id;
    private Long studentId;
    private String studentName;
    private String registeredClass;
    private LeaveType leaveType;
    private LeaveStatus leaveStatus;
    private Timestamp startDate;
    private Timestamp endDate;
    private String reason;
    private Timestamp dateSubmitted;
    private Timestamp lastModifiedTime;

    public String getId() {
        return this.id;
    }

    public Long getStudentId() {
        return this.studentId;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public String getRegisteredClass() {
        return this.registeredClass;
    }

    public LeaveType getLeaveType() {
        return this.leaveType;
    }

    public void setLeaveType(LeaveType leaveType) {
        this.leaveType = leaveType;
    }

    public LeaveStatus getLeaveStatus() {
        return this.leaveStatus;
    }

    public Timestamp getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        // Building a new Timestamp from getTime keeps a separate object from the caller's Date,
        // and a Timestamp passed in loses any precision finer than a millisecond; null is stored
        // as null rather than throwing.
        this.startDate = startDate != null ? new Timestamp(startDate.getTime()) : null;
    }

    public Timestamp getEndDate() {
        return this.endDate;
    }

    /**
     * Null keeps the leave to its start date.
     */
    public void setEndDate(Date endDate) {
        // Copies the date the same way setStartDate does.
        this.endDate = endDate != null ? new Timestamp(endDate.getTime()) : null;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Timestamp getDateSubmitted() {
        return this.dateSubmitted;
    }

    /**
     * When the student's picture last changed, to build its image URL.
     */
    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }
}
