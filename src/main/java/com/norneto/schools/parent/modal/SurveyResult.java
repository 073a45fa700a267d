package com.norneto.schools.parent.modal;

/**
 * An answer to a survey question, with its label and the colour of its bar in the statistics.
 */
public enum SurveyResult {
    STRONGLY_AGREE("Strongly Agree", "#1E8449"),
    AGREE("Agree", "#52BE80"),
    NEUTRAL("Neutral", "#F4D03F"),
    DISAGREE("Disagree", "#E67E22"),
    STRONGLY_DISAGREE("Strongly Disagree", "#C0392B"),
    YES("Yes", "#52BE80"),
    NO("No", "#C0392B");

    private String result;
    private String colorCode;

    private SurveyResult(String result, String colorCode) {
        this.result = result;
        this.colorCode = colorCode;
    }

    public String getResult() {
        return this.result;
    }

    public String getColorCode() {
        return this.colorCode;
    }

    public String toString() {
        return this.result;
    }
}
