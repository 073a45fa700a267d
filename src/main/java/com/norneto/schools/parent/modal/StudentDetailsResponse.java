/*
 * Reply holding a student's name, gender, birth date and class, plus one matching set of fields
 * for each parent: id, name, mobile, email and the time that parent's record last changed. Only
 * getters exist, and none of them checks for null, so callers must handle a parent whose fields
 * are absent.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A student's basic details with the father's and mother's contacts.
 */
public class StudentDetailsResponse extends BaseResponse {
    private String name;
    private Gender gender;
    /**
     * A Timestamp carries a time of day as well as the date.
     */
    private Timestamp dateOfBirth;
    private String registeredClassFullName;
    /**
     * The father fields mirror the mother fields one to one, so a field added to one set usually
     * needs its twin in the other.
     */
    private Long fatherId;
    private String fatherName;
    private String fatherMobile;
    private String fatherEmail;
    private Timestamp fatherLastModifiedTime;
    private Long motherId;
    private String motherName;
    private String motherMobile;
    private String motherEmail;
    private Timestamp motherLastModifiedTime;

    public String getName() {
        return this.name;
    }

    public Gender getGender() {
        return this.gender;
    }

    public Timestamp getDateOfBirth() {
        return this.dateOfBirth;
    }

    public String getRegisteredClassFullName() {
        return this.registeredClassFullName;
    }

    public Long getFatherId() {
        return this.fatherId;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public String getFatherMobile() {
        return this.fatherMobile;
    }

    public String getFatherEmail() {
        return this.fatherEmail;
    }

    public Timestamp getFatherLastModifiedTime() {
        return this.fatherLastModifiedTime;
    }

    public Long getMotherId() {
        return this.motherId;
    }

    public String getMotherName() {
        return this.motherName;
    }

    public String getMotherMobile() {
        return this.motherMobile;
    }

    public String getMotherEmail() {
        return this.motherEmail;
    }

    public Timestamp getMotherLastModifiedTime() {
        return this.motherLastModifiedTime;
    }
}
