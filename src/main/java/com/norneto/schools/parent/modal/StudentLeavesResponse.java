/*
 * Reply carrying the list of student leaves beside the BaseResponse fields.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

public class StudentLeavesResponse extends BaseResponse {
    private List<StudentLeave> studentLeaves;

    public List<StudentLeave> getStudentLeaves() {
        return this.studentLeaves;
    }
}
