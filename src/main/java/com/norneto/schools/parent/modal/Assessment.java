package com.norneto.schools.parent.modal;

/**
 * An assessment (exam or evaluation) held in a term.
 */
public class Assessment {
    private Long id;
    private String name;
    private String termName;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTermName() {
        return this.termName;
    }
}
