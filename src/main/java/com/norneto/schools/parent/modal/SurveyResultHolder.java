package com.norneto.schools.parent.modal;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers and comments a parent enters on a survey's question cards, keyed by question id.
 */
public class SurveyResultHolder {
    private SurveyDetailsResponse surveyDetailsResponse;
    private Map<Long, SurveyResult> resultMap = new HashMap<>();
    private Map<Long, String> commentsMap = new HashMap<>();

    public SurveyResultHolder(SurveyDetailsResponse surveyDetailsResponse) {
        this.surveyDetailsResponse = surveyDetailsResponse;
    }

    public SurveyDetailsResponse getSurveyDetailsResponse() {
        return this.surveyDetailsResponse;
    }

    public Map<Long, SurveyResult> getResultMap() {
        return this.resultMap;
    }

    public Map<Long, String> getCommentsMap() {
        return this.commentsMap;
    }
}
