package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * The assessments of a school year.
 */
public class AssessmentResponse extends BaseResponse {
    private List<Assessment> assessments;

    public List<Assessment> getAssessments() {
        return this.assessments;
    }
}
