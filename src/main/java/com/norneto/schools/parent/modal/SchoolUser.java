/*
 * Holds one staff member's profile fields; the id-only constructor leaves everything else null,
 * and the displayed name comes from a name sent by the server or, when none was sent, is assembled
 * from the first and last name.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A member of the school staff (not a teacher).
 */
public class SchoolUser {
    private Long id;
    /**
     * Nothing in this class assigns name; while it stays null, getName builds the name from
     * firstName and lastName instead.
     */
    private String name;
    private String firstName;
    private String lastName;
    private Gender gender;
    private String mobile;
    private String email;
    private StaffRole staffRole;
    private Timestamp lastModifiedTime;

    public SchoolUser() {
    }

    public SchoolUser(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The name the server gave, or else the first and last name set here.
     */
    public String getName() {
        if (this.name != null) {
            return this.name;
        }
        // Example: "Asha" and null give "Asha"; null and "Rao" give " Rao" with a leading space;
        // both null give an empty string.
        return (this.firstName != null ? this.firstName : "") + (this.lastName != null ? " " + this.lastName : "");
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public StaffRole getStaffRole() {
        return this.staffRole;
    }

    public void setStaffRole(StaffRole staffRole) {
        this.staffRole = staffRole;
    }

    /**
     * When the profile picture last changed, to build its image URL.
     */
    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(Timestamp lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
