package com.norneto.schools.parent.modal;

/**
 * A student's result for one assessment criterion: a result of the category (grades) or the
 * marks secured.
 */
public class StudentAssessment {
    private Long assessmentCriteriaId;
    private Long assessmentResultId;
    private String securedResult;

    public Long getAssessmentCriteriaId() {
        return this.assessmentCriteriaId;
    }

    public Long getAssessmentResultId() {
        return this.assessmentResultId;
    }

    public String getSecuredResult() {
        return this.securedResult;
    }
}
