package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.Child;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's students and their attendance marks for one date, as student ids in the present,
 * absent and leave lists (a student in none is unmarked). attendanceDateId is null or 0 while no
 * attendance was submitted for the date. The marks change as the teacher taps, through
 * processAttendance.
 */
public class ClassAttendanceResponse extends BaseResponse {
    private Long registeredClassId;
    private Long attendanceDateId;
    private List<Child> children;
    private List<Long> presentStudents;
    private List<Long> absentStudents;
    private List<Long> leaveStudents;

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public Long getAttendanceDateId() {
        return this.attendanceDateId;
    }

    public List<Child> getChildren() {
        return this.children;
    }

    public List<Long> getAbsentStudents() {
        if (this.absentStudents == null) {
            this.absentStudents = new ArrayList<>();
        }
        return this.absentStudents;
    }

    public List<Long> getLeaveStudents() {
        if (this.leaveStudents == null) {
            this.leaveStudents = new ArrayList<>();
        }
        return this.leaveStudents;
    }

    private List<Long> getPresentStudents() {
        if (this.presentStudents == null) {
            this.presentStudents = new ArrayList<>();
        }
        return this.presentStudents;
    }

    public boolean isPresent(int position) {
        return getPresentStudents().contains(getStudentId(position));
    }

    public boolean isAbsent(int position) {
        return getAbsentStudents().contains(getStudentId(position));
    }

    public boolean isLeave(int position) {
        return getLeaveStudents().contains(getStudentId(position));
    }

    /**
     * Moves the student at position (in children) into the list of the given status, out of the
     * other two.
     */
    public void processAttendance(int position, AttendanceStatus attendanceStatus) {
        Long studentId = getStudentId(position);
        getPresentStudents().remove(studentId);
        getAbsentStudents().remove(studentId);
        getLeaveStudents().remove(studentId);
        if (attendanceStatus.isPresent()) {
            getPresentStudents().add(studentId);
        } else if (attendanceStatus.isAbsent()) {
            getAbsentStudents().add(studentId);
        } else if (attendanceStatus.isLeave()) {
            getLeaveStudents().add(studentId);
        }
    }

    private Long getStudentId(int position) {
        return this.children.get(position).getId();
    }
}
