package com.norneto.schools.parent.modal;

/**
 * A parent's answer to a survey question, with any comment.
 */
public class ParentSurvey {
    private SurveyResult surveyResult;
    private String comments;

    public SurveyResult getSurveyResult() {
        return this.surveyResult;
    }

    public String getComments() {
        return this.comments;
    }
}
