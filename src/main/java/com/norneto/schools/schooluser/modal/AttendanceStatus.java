package com.norneto.schools.schooluser.modal;

/**
 * A student's attendance mark for a day.
 */
public enum AttendanceStatus {
    PRESENT,
    ABSENT,
    LEAVE;

    public boolean isPresent() {
        return this == PRESENT;
    }

    public boolean isAbsent() {
        return this == ABSENT;
    }

    public boolean isLeave() {
        return this == LEAVE;
    }
}
