/*
 * Reply carrying the list of subjects, using the Subject type from the school user model package.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.schooluser.modal.Subject;

import java.util.List;

public class SubjectsResponse extends BaseResponse {
    private List<Subject> subjects;

    public List<Subject> getSubjects() {
        return this.subjects;
    }
}
