/*
 * Holds one flag per optional student or parent profile field, each read through an is-getter that
 * returns the field as stored. Because the flags are primitive booleans they start false, so a
 * field counts as in use only once its flag is set to true.
 */
package com.norneto.schools.parent.modal;

/**
 * Which optional student profile fields a school uses. All are off until the server turns them on.
 */
public class FieldPreferences {
    /**
     * Identity fields of the student: roll number, registration number and Aadhaar number.
     */
    private boolean rollNumber;
    private boolean registrationNumber;
    private boolean aadhaarNumber;
    /**
     * Background fields of the student, running from caste and religion through languages to blood
     * group and allergies.
     */
    private boolean caste;
    private boolean religion;
    private boolean nationality;
    private boolean motherTongue;
    private boolean languagesKnown;
    private boolean bloodGroup;
    private boolean allergies;
    /**
     * Family fields: parentalStatus, livesWith and howDidYouKnow, whose choices for livesWith come
     * from the LivesWith labels.
     */
    private boolean parentalStatus;
    private boolean livesWith;
    private boolean howDidYouKnow;
    /**
     * Fields about the parent rather than the student: parentAadhaarNumber, parentDOB,
     * parentProfession and parentQualification.
     */
    private boolean parentAadhaarNumber;
    private boolean parentDOB;
    private boolean parentProfession;
    private boolean parentQualification;
    private boolean optionalSurName;

    public boolean isRollNumber() {
        return this.rollNumber;
    }

    public boolean isRegistrationNumber() {
        return this.registrationNumber;
    }

    public boolean isAadhaarNumber() {
        return this.aadhaarNumber;
    }

    public boolean isCaste() {
        return this.caste;
    }

    public boolean isReligion() {
        return this.religion;
    }

    public boolean isNationality() {
        return this.nationality;
    }

    public boolean isMotherTongue() {
        return this.motherTongue;
    }

    public boolean isLanguagesKnown() {
        return this.languagesKnown;
    }

    public boolean isBloodGroup() {
        return this.bloodGroup;
    }

    public boolean isAllergies() {
        return this.allergies;
    }

    public boolean isParentalStatus() {
        return this.parentalStatus;
    }

    public boolean isLivesWith() {
        return this.livesWith;
    }

    public boolean isHowDidYouKnow() {
        return this.howDidYouKnow;
    }

    public boolean isParentAadhaarNumber() {
        return this.parentAadhaarNumber;
    }

    public boolean isParentDOB() {
        return this.parentDOB;
    }

    public boolean isParentProfession() {
        return this.parentProfession;
    }

    public boolean isParentQualification() {
        return this.parentQualification;
    }

    public boolean isOptionalSurName() {
        return this.optionalSurName;
    }
}
