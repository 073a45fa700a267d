package com.norneto.schools.parent.modal;

/**
 * One criterion of an assessment category, e.g. a subject or a skill.
 */
public class AssessmentCriteria {
    private Long id;
    private String description;

    public Long getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
