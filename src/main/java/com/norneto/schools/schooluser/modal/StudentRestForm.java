/*
 * Carries a student's admission record and both parents' details as plain fields with matching
 * getters and setters. Nothing here validates, converts or defaults any value, so every field
 * stays null until set. The father and mother blocks mirror each other field for field. List and
 * Date setters keep the caller's object, and getters hand back that same object. id has no
 * accessor here, so code working through the getters and setters can neither read nor change it.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BloodGroup;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Language;
import com.norneto.schools.parent.modal.LivesWith;
import com.norneto.schools.parent.modal.Nationality;
import com.norneto.schools.parent.modal.ParentType;
import com.norneto.schools.parent.modal.ParentalStatus;
import com.norneto.schools.parent.modal.Religion;

import java.util.Date;
import java.util.List;

/**
 * A student's admission details with both parents' details, as the server sends them for editing
 * and takes them back to save or update. stateCode holds a State code.
 */
public class StudentRestForm {
    /**
     * Set by the server; sent back unchanged so an update reaches the same student.
     */
    private Long id;
    /**
     * Id of the student's class, held as a Long; compare it with equals, not ==, since boxed
     * values outside a small range are distinct objects.
     */
    private Long registeredClassId;
    /**
     * Ids of further programs besides the class; this may be null, and its getter doesn't replace
     * null with an empty list.
     */
    private List<Long> otherProgramIds;
    /**
     * Free text; nothing here checks that admission numbers are unique.
     */
    private String admissionNumber;
    /**
     * Names are stored as given, not trimmed or capitalised.
     */
    private String studentFirstName;
    private String studentLastName;
    private Gender gender;
    /**
     * A mutable java.util.Date shared with whoever set it.
     */
    private Date dateOfBirth;
    private BloodGroup bloodGroup;
    private Nationality nationality;
    private Religion religion;
    private String caste;
    /**
     * A single Language, while languagesKnown holds several; nothing keeps the mother tongue
     * inside that list.
     */
    private Language motherTongue;
    private List<Language> languagesKnown;
    /**
     * Kept as text exactly as given; nothing here checks its length or digits.
     */
    private String aadhaarNumber;
    private String allergies;
    /**
     * Free text, not an enum.
     */
    private String howDidYouKnow;
    private String addressLine1;
    private String addressLine2;
    private String city;
    /**
     * Holds State.getCode values such as "KA", read back with State.fromCode.
     */
    private String stateCode;
    private String postalCode;
    /**
     * primaryContact picks one ParentType; nothing here checks that the matching parent's fields
     * are filled in.
     */
    private ParentalStatus parentalStatus;
    private LivesWith livesWith;
    private ParentType primaryContact;
    /**
     * Father's fields; each has a mother counterpart below with the same type and order.
     */
    private String fatherFirstName;
    private String fatherLastName;
    private String fatherEmail;
    /**
     * Mobile, email and Aadhaar numbers are all plain strings with no format check.
     */
    private String fatherMobile;
    private String fatherAadhaarNumber;
    /**
     * DOB fields are Dates like dateOfBirth, with the same shared-instance behaviour.
     */
    private Date fatherDOB;
    private String fatherProfession;
    private String fatherQualification;
    private String motherFirstName;
    private String motherLastName;
    private String motherEmail;
    private String motherMobile;
    private String motherAadhaarNumber;
    private Date motherDOB;
    private String motherProfession;
    private String motherQualification;

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }

    /**
     * Returns the stored list itself, possibly null; adding to it changes this form.
     */
    public List<Long> getOtherProgramIds() {
        return this.otherProgramIds;
    }

    /**
     * Keeps the caller's list, so later edits to it show up here.
     */
    public void setOtherProgramIds(List<Long> otherProgramIds) {
        this.otherProgramIds = otherProgramIds;
    }

    public String getAdmissionNumber() {
        return this.admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getStudentFirstName() {
        return this.studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public String getStudentLastName() {
        return this.studentLastName;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Same Date instance as stored; calling setTime on it changes this form.
     */
    public Date getDateOfBirth() {
        return this.dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public BloodGroup getBloodGroup() {
        return this.bloodGroup;
    }

    public void setBloodGroup(BloodGroup bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public Nationality getNationality() {
        return this.nationality;
    }

    public void setNationality(Nationality nationality) {
        this.nationality = nationality;
    }

    public Religion getReligion() {
        return this.religion;
    }

    public void setReligion(Religion religion) {
        this.religion = religion;
    }

    public String getCaste() {
        return this.caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public Language getMotherTongue() {
        return this.motherTongue;
    }

    public void setMotherTongue(Language motherTongue) {
        this.motherTongue = motherTongue;
    }

    /**
     * May be null; unlike the list getters of the response classes, no empty list is created.
     */
    public List<Language> getLanguagesKnown() {
        return this.languagesKnown;
    }

    public void setLanguagesKnown(List<Language> languagesKnown) {
        this.languagesKnown = languagesKnown;
    }

    public String getAadhaarNumber() {
        return this.aadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public String getAllergies() {
        return this.allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getHowDidYouKnow() {
        return this.howDidYouKnow;
    }

    public void setHowDidYouKnow(String howDidYouKnow) {
        this.howDidYouKnow = howDidYouKnow;
    }

    public String getAddressLine1() {
        return this.addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return this.addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateCode() {
        return this.stateCode;
    }

    /**
     * Takes any string unchecked; store State.getCode() values, or State.fromCode will not give
     * back the entered state.
     */
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public ParentalStatus getParentalStatus() {
        return this.parentalStatus;
    }

    public void setParentalStatus(ParentalStatus parentalStatus) {
        this.parentalStatus = parentalStatus;
    }

    public LivesWith getLivesWith() {
        return this.livesWith;
    }

    public void setLivesWith(LivesWith livesWith) {
        this.livesWith = livesWith;
    }

    public ParentType getPrimaryContact() {
        return this.primaryContact;
    }

    /**
     * Nothing links this to the parentalStatus or livesWith values.
     */
    public void setPrimaryContact(ParentType primaryContact) {
        this.primaryContact = primaryContact;
    }

    /**
     * Returns null when unset; callers joining names must handle that.
     */
    public String getFatherFirstName() {
        return this.fatherFirstName;
    }

    public void setFatherFirstName(String fatherFirstName) {
        this.fatherFirstName = fatherFirstName;
    }

    public String getFatherLastName() {
        return this.fatherLastName;
    }

    public void setFatherLastName(String fatherLastName) {
        this.fatherLastName = fatherLastName;
    }

    public String getFatherEmail() {
        return this.fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherMobile() {
        return this.fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherAadhaarNumber() {
        return this.fatherAadhaarNumber;
    }

    public void setFatherAadhaarNumber(String fatherAadhaarNumber) {
        this.fatherAadhaarNumber = fatherAadhaarNumber;
    }

    public Date getFatherDOB() {
        return this.fatherDOB;
    }

    /**
     * Stores the reference, so the caller must not reuse the Date for another value.
     */
    public void setFatherDOB(Date fatherDOB) {
        this.fatherDOB = fatherDOB;
    }

    public String getFatherProfession() {
        return this.fatherProfession;
    }

    public void setFatherProfession(String fatherProfession) {
        this.fatherProfession = fatherProfession;
    }

    public String getFatherQualification() {
        return this.fatherQualification;
    }

    public void setFatherQualification(String fatherQualification) {
        this.fatherQualification = fatherQualification;
    }

    public String getMotherFirstName() {
        return this.motherFirstName;
    }

    /**
     * Mother's setters mirror the father's; each just stores the value, null included.
     */
    public void setMotherFirstName(String motherFirstName) {
        this.motherFirstName = motherFirstName;
    }

    public String getMotherLastName() {
        return this.motherLastName;
    }

    public void setMotherLastName(String motherLastName) {
        this.motherLastName = motherLastName;
    }

    public String getMotherEmail() {
        return this.motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public String getMotherMobile() {
        return this.motherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getMotherAadhaarNumber() {
        return this.motherAadhaarNumber;
    }

    public void setMotherAadhaarNumber(String motherAadhaarNumber) {
        this.motherAadhaarNumber = motherAadhaarNumber;
    }

    public Date getMotherDOB() {
        return this.motherDOB;
    }

    /**
     * Stores the reference, as setFatherDOB does.
     */
    public void setMotherDOB(Date motherDOB) {
        this.motherDOB = motherDOB;
    }

    public String getMotherProfession() {
        return this.motherProfession;
    }

    public void setMotherProfession(String motherProfession) {
        this.motherProfession = motherProfession;
    }

    /**
     * Free text with no fixed set of values, unlike the enum fields above.
     */
    public String getMotherQualification() {
        return this.motherQualification;
    }

    public void setMotherQualification(String motherQualification) {
        this.motherQualification = motherQualification;
    }
}
