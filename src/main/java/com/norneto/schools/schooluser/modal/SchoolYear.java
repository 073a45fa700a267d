package com.norneto.schools.schooluser.modal;

/**
 * An academic year of the school: its id, its display name and the year itself (e.g.
 * "2024-25").
 */
public class SchoolYear {
    private Long id;
    private String name;
    private String schoolYear;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getSchoolYear() {
        return this.schoolYear;
    }
}
