package com.norneto.schools.parent.modal;

import java.util.List;

public class StudentWorkResponse extends BaseResponse {
    private List<StudentWork> studentWork;

    public List<StudentWork> getStudentWork() {
        return this.studentWork;
    }
}
