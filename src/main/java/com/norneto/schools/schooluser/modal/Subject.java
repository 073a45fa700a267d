package com.norneto.schools.schooluser.modal;

/**
 * A subject taught at the school, listed under its department.
 */
public class Subject {
    private Long id;
    private String name;
    private String description;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }
}
