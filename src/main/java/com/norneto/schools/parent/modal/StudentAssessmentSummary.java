package com.norneto.schools.parent.modal;

/**
 * The teacher's summary of a student's assessment, for one category or overall.
 */
public class StudentAssessmentSummary {
    private String summary;

    public String getSummary() {
        return this.summary;
    }
}
