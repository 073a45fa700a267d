package com.norneto.schools.schooluser.modal;

/**
 * Kinds of user: a parent, a student (CHILD), and the school's users (admin, staff, teacher, bus
 * driver). getType gives the display name.
 */
public enum UserType {
    PARENT("Parent"),
    CHILD("Student"),
    SCHOOL_ADMIN("School Admin"),
    SCHOOL_STAFF("School Staff"),
    TEACHER("Teacher"),
    SCHOOL_BUS_DRIVER("School Bus Driver");

    private final String type;

    UserType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public boolean isParent() {
        return this == PARENT;
    }

    public boolean isTeacher() {
        return this == TEACHER;
    }

    public boolean isSchoolStaff() {
        return this == SCHOOL_STAFF;
    }

    public boolean isSchoolBusDriver() {
        return this == SCHOOL_BUS_DRIVER;
    }

    /**
     * School admins and school staff; teachers and bus drivers are not counted.
     */
    public boolean isSchoolUser() {
        return this == SCHOOL_ADMIN || this == SCHOOL_STAFF;
    }
}
