package com.norneto.schools.parent.modal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A survey's questions with, for a parent, that parent's earlier answers (parentSurveys, keyed by
 * question id) and, for the school, how many parents gave each answer (surveyResultCount, keyed
 * by question id).
 */
public class SurveyDetailsResponse extends BaseResponse {
    /**
     * The bar of the most given answer is this many pixels wide; the others are scaled to it.
     */
    private static final int MAX_BAR_WIDTH = 300;
    private static final int MIN_BAR_WIDTH = 30;

    private List<SurveyQuestion> surveyQuestions;
    private Map<Long, ParentSurvey> parentSurveys;
    private Map<Long, Map<SurveyResult, Integer>> surveyResultCount;
    private transient Map<Long, Map<SurveyResult, Integer>> surveyResultWidth;

    public List<SurveyQuestion> getSurveyQuestions() {
        return this.surveyQuestions;
    }

    /**
     * The parent's earlier answer to the question, or null.
     */
    public ParentSurvey getParentSurvey(SurveyQuestion surveyQuestion) {
        return this.parentSurveys != null ? this.parentSurveys.get(surveyQuestion.getId()) : null;
    }

    /**
     * Gives every answer of every question a count (0 when none was sent) and works out the bar
     * widths. Calling it again recomputes the same values.
     */
    public void initStats() {
        if (this.surveyResultCount == null) {
            this.surveyResultCount = new HashMap<>();
        }
        this.surveyResultWidth = new HashMap<>();
        for (SurveyQuestion question : this.surveyQuestions) {
            Map<SurveyResult, Integer> counts = this.surveyResultCount.get(question.getId());
            if (counts == null) {
                counts = new HashMap<>();
                this.surveyResultCount.put(question.getId(), counts);
            }
            int maxCount = 0;
            for (SurveyResult result : question.getSurveyResultType().getSurveyResults()) {
                if (counts.get(result) == null) {
                    counts.put(result, 0);
                }
                maxCount = Math.max(maxCount, counts.get(result));
            }
            Map<SurveyResult, Integer> widths = new HashMap<>();
            for (Map.Entry<SurveyResult, Integer> entry : counts.entrySet()) {
                int width = maxCount > 0 ? entry.getValue() * MAX_BAR_WIDTH / maxCount : 0;
                widths.put(entry.getKey(), Math.max(MIN_BAR_WIDTH, width));
            }
            this.surveyResultWidth.put(question.getId(), widths);
        }
    }

    /**
     * Needs initStats first.
     */
    public Map<SurveyResult, Integer> getSurveyResultCount(Long questionId) {
        return this.surveyResultCount.get(questionId);
    }

    /**
     * Bar widths in pixels; needs initStats first.
     */
    public Map<SurveyResult, Integer> getSurveyResultWidth(Long questionId) {
        return this.surveyResultWidth.get(questionId);
    }
}
