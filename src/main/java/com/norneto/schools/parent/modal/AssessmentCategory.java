package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A group of criteria of an assessment, graded either in marks or by one of its results.
 */
public class AssessmentCategory {
    private Long id;
    private String name;
    private boolean marks;
    private List<AssessmentCriteria> criteriaList;
    private List<AssessmentResult> results;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isMarks() {
        return this.marks;
    }

    public List<AssessmentCriteria> getCriteriaList() {
        return this.criteriaList;
    }

    /**
     * The result with this id, or null.
     */
    public AssessmentResult getResultById(Long resultId) {
        if (this.results != null && resultId != null) {
            for (AssessmentResult result : this.results) {
                if (resultId.equals(result.getId())) {
                    return result;
                }
            }
        }
        return null;
    }
}
