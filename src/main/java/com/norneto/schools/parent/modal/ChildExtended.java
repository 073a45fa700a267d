/*
 * Holds a child's full profile in one flat object that is also a server reply, since it extends
 * BaseResponse and carries the success, error and status-code fields. The child's details, address
 * and both parents' details sit side by side as plain fields with getters only. Choice values such
 * as blood group are kept as text, not enums.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A child's full profile as the profile pages show it; the choice fields come as display text.
 */
public class ChildExtended extends BaseResponse {
    private String name;
    /**
     * The admission, roll and registration numbers are separate strings, and none of them is
     * checked or parsed here.
     */
    private String admissionNumber;
    private String rollNumber;
    private String registrationNumber;
    /**
     * Gender is typed as an enum here, unlike blood group, which is text.
     */
    private Gender gender;
    /**
     * The dates of birth of the child and of both parents are java.sql.Timestamp values and may be
     * null.
     */
    private Timestamp dateOfBirth;
    private String registeredClassFullName;
    private String aadhaarNumber;
    private String caste;
    private String religion;
    private String nationality;
    private String motherTongue;
    /**
     * Kept as a single string; any splitting into separate languages is left to whoever reads it.
     */
    private String languagesCSV;
    /**
     * Kept as text; BloodGroup.parse can turn a label such as "AB+" or a constant name into the
     * enum, and it gives O_POSITIVE for anything it does not match.
     */
    private String bloodGroup;
    private String allergies;
    /**
     * The address is split into two lines plus city, state and postal code, all as free strings.
     */
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String postalCode;
    /**
     * The father's details are flat fields here, whereas Child keeps its parents as a list of
     * Parent objects with getFather and getMother.
     */
    private String fatherName;
    private String fatherMobile;
    private String fatherEmail;
    private String fatherAadhaarNumber;
    private Timestamp fatherDOB;
    private String fatherProfession;
    private String fatherQualification;
    /**
     * The mother's fields mirror the father's one for one: name, mobile, email, Aadhaar number,
     * date of birth, profession and qualification.
     */
    private String motherName;
    private String motherMobile;
    private String motherEmail;
    private String motherAadhaarNumber;
    private Timestamp motherDOB;
    private String motherProfession;
    private String motherQualification;

    public String getName() {
        return this.name;
    }

    public String getAdmissionNumber() {
        return this.admissionNumber;
    }

    public String getRollNumber() {
        return this.rollNumber;
    }

    public String getRegistrationNumber() {
        return this.registrationNumber;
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

    public String getAadhaarNumber() {
        return this.aadhaarNumber;
    }

    public String getCaste() {
        return this.caste;
    }

    public String getReligion() {
        return this.religion;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getMotherTongue() {
        return this.motherTongue;
    }

    public String getLanguagesCSV() {
        return this.languagesCSV;
    }

    public String getBloodGroup() {
        return this.bloodGroup;
    }

    public String getAllergies() {
        return this.allergies;
    }

    public String getAddressLine1() {
        return this.addressLine1;
    }

    public String getAddressLine2() {
        return this.addressLine2;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getPostalCode() {
        return this.postalCode;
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

    public String getFatherAadhaarNumber() {
        return this.fatherAadhaarNumber;
    }

    public Timestamp getFatherDOB() {
        return this.fatherDOB;
    }

    public String getFatherProfession() {
        return this.fatherProfession;
    }

    public String getFatherQualification() {
        return this.fatherQualification;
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

    public String getMotherAadhaarNumber() {
        return this.motherAadhaarNumber;
    }

    public Timestamp getMotherDOB() {
        return this.motherDOB;
    }

    public String getMotherProfession() {
        return this.motherProfession;
    }

    public String getMotherQualification() {
        return this.motherQualification;
    }
}
