package com.norneto.schools.schooluser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of the school and the subjects under it.
 */
public class Department {
    private Long id;
    private String name;
    private String description;
    private List<Subject> subjects;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Never null: a department without subjects gives an empty list.
     */
    public List<Subject> getSubjects() {
        if (this.subjects == null) {
            this.subjects = new ArrayList<>();
        }
        return this.subjects;
    }
}
