package com.norneto.schools.parent.modal;

/**
 * A subject a teacher teaches in one class.
 */
public class TeacherSubject {
    private Long teacherSubjectId;
    private String subjectName;
    private Long registeredClassId;
    private String className;

    public Long getTeacherSubjectId() {
        return this.teacherSubjectId;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public String getClassName() {
        return this.className;
    }
}
