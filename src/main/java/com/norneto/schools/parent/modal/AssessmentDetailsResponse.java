package com.norneto.schools.parent.modal;

import java.util.List;
import java.util.Map;

/**
 * One assessment of a child: its categories, the child's results and the teacher's summaries,
 * per category (keyed by category id) and overall.
 */
public class AssessmentDetailsResponse extends BaseResponse {
    private List<AssessmentCategory> assessmentCategories;
    private List<StudentAssessment> studentAssessments;
    private Map<Long, StudentAssessmentSummary> summaries;
    private StudentAssessmentSummary overallSummary;

    public List<AssessmentCategory> getAssessmentCategories() {
        return this.assessmentCategories;
    }

    public List<StudentAssessment> getStudentAssessments() {
        return this.studentAssessments;
    }

    /**
     * The summary of the category with this id, or null.
     */
    public StudentAssessmentSummary getSummary(Long assessmentCategoryId) {
        return this.summaries != null ? this.summaries.get(assessmentCategoryId) : null;
    }

    public StudentAssessmentSummary getOverallSummary() {
        return this.overallSummary;
    }
}
