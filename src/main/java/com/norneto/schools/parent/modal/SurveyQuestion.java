/*
 * A survey question with its id, text, comment permission and answer set. SurveyResultType fixes
 * both which answers are offered and their order, and SurveyDetailsResponse.initStats walks that
 * list to give each answer a count and a bar width.
 */
package com.norneto.schools.parent.modal;

import java.util.Arrays;
import java.util.List;

public class SurveyQuestion {
    private Long id;
    private String question;
    private SurveyResultType surveyResultType;
    private boolean allowComments;

    public Long getId() {
        return this.id;
    }

    public String getQuestion() {
        return this.question;
    }

    public SurveyResultType getSurveyResultType() {
        return this.surveyResultType;
    }

    public boolean isAllowComments() {
        return this.allowComments;
    }

    /**
     * The set of answers a question offers, in the order they are shown.
     */
    public enum SurveyResultType {
        AGREE_DISAGREE(SurveyResult.STRONGLY_AGREE, SurveyResult.AGREE, SurveyResult.NEUTRAL, SurveyResult.DISAGREE, SurveyResult.STRONGLY_DISAGREE),
        YES_NO(SurveyResult.YES, SurveyResult.NO);

        private List<SurveyResult> surveyResults;

        private SurveyResultType(SurveyResult... surveyResults) {
            // Arrays.asList returns a fixed-size list backed by the arguments, so answers cannot
            // be added or removed; AGREE_DISAGREE has five answers and YES_NO two.
            this.surveyResults = Arrays.asList(surveyResults);
        }

        public List<SurveyResult> getSurveyResults() {
            return this.surveyResults;
        }
    }
}
