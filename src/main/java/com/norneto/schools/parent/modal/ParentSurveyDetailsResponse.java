package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * Each parent's answer to one survey question.
 */
public class ParentSurveyDetailsResponse extends BaseResponse {
    private List<ParentSurveyExt> parentSurveys;

    public List<ParentSurveyExt> getParentSurveys() {
        return this.parentSurveys;
    }
}
