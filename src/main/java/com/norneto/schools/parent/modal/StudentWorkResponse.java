/*
 * Reply carrying a list of diary items; the list constructor wraps a list already at hand, while
 * the no-argument one leaves it null.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

public class StudentWorkResponse extends BaseResponse {
    private List<StudentWork> studentWork;

    public StudentWorkResponse() {
    }

    public StudentWorkResponse(List<StudentWork> studentWork) {
        this.studentWork = studentWork;
    }

    public List<StudentWork> getStudentWork() {
        return this.studentWork;
    }
}
