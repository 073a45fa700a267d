package com.norneto.schools.parent.modal;

import java.util.List;

public class TeachersResponse extends BaseResponse {
    private List<Teacher> teachers;

    public TeachersResponse() {
    }

    public TeachersResponse(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public List<Teacher> getTeachers() {
        return this.teachers;
    }

    /**
     * Replaces the teacher with the same id; does nothing when none has it.
     */
    public void updateTeacher(Teacher teacher) {
        for (int index = 0; index < this.teachers.size(); index++) {
            if (this.teachers.get(index).getId().equals(teacher.getId())) {
                this.teachers.set(index, teacher);
                return;
            }
        }
    }
}
