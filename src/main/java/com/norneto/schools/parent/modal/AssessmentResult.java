package com.norneto.schools.parent.modal;

/**
 * A possible result of an assessment category: a grade, or the maximum marks.
 */
public class AssessmentResult {
    private Long id;
    private String name;
    private Integer maxValue;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Integer getMaxValue() {
        return this.maxValue;
    }
}
