package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.ClassType;

/**
 * A class or group of the school year. classType holds the ClassType text as entered or sent;
 * getParsedClassType turns it into the enum.
 */
public class RegisteredClass {

    /**
     * The "All Students" entry offered beside the real classes. Its id is PLACE_HOLDER_ID, so it
     * is never a valid class.
     */
    public static final RegisteredClass ALL_STUDENTS_PLACE_HOLDER_CLASS = new RegisteredClass();

    private static final long PLACE_HOLDER_ID = -1L;

    static {
        ALL_STUDENTS_PLACE_HOLDER_CLASS.setId(PLACE_HOLDER_ID);
        ALL_STUDENTS_PLACE_HOLDER_CLASS.setClassName("All Students");
        ALL_STUDENTS_PLACE_HOLDER_CLASS.classFullName = "All Students";
    }

    private Long id;
    private String className;
    private String classFullName;
    private String classType;
    private Integer studentCount;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassFullName() {
        return this.classFullName;
    }

    public String getClassType() {
        return this.classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public ClassType getParsedClassType() {
        return ClassType.parse(this.classType);
    }

    /**
     * "Group" for a group, "Class" for anything else.
     */
    public String getClassTypeDescription() {
        return getParsedClassType().isGroup() ? "Group" : "Class";
    }

    public Integer getStudentCount() {
        return this.studentCount;
    }

    /**
     * For example "1 Student" or "25 Students"; a null count reads as 0.
     */
    public String getStudentCountDesc() {
        int count = this.studentCount != null ? this.studentCount : 0;
        return count + (count == 1 ? " Student" : " Students");
    }

    public boolean isPlaceHolderClass() {
        return this.id != null && this.id == PLACE_HOLDER_ID;
    }

    /**
     * True when the id is missing or not positive, as for an empty selection or the placeholder.
     */
    public boolean isInvalidClass() {
        return this.id == null || this.id <= 0;
    }
}
