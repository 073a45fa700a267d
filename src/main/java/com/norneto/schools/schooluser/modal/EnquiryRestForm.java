/*
 * Carries one admission enquiry between the screens and the save or update request as plain fields
 * with matching accessors; no method computes, checks or converts anything. Every getter returns
 * the stored reference, so the three Date fields are shared with the caller: changing a returned
 * Date changes the form itself. No call order is needed, and any field may be null.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.common.modal.CommunicationMedium;
import com.norneto.schools.parent.modal.Gender;

import java.util.Date;

/**
 * An admission enquiry: the child, the parent's contact, the class and school year asked for,
 * its status and the next follow-up date. registeredClassId is the class the child joined once
 * converted. Sent as is to save or update an enquiry.
 */
public class EnquiryRestForm {
    /**
     * Only read in this class: there is no setter, so id stays null unless other code assigns it.
     */
    private Long id;
    private Long schoolYearId;
    private Date enquiryDate;
    /**
     * No default is set, so a new form has a null status, whereas EnquiryStatus.parse would turn
     * null or unknown text into OPEN.
     */
    private EnquiryStatus enquiryStatus;
    private String studentName;
    private Gender gender;
    private Date dateOfBirth;
    private String addressLine1;
    /**
     * enquiryClassId and enquiryClassName are stored separately and nothing here keeps them
     * matching; the name has a getter but no setter.
     */
    private Long enquiryClassId;
    private String enquiryClassName;
    /**
     * Only written in this class: setRegisteredClassId stores it, but no getter reads it back.
     */
    private Long registeredClassId;
    private String fatherName;
    private String fatherEmail;
    private String fatherMobile;
    private CommunicationMedium howDidYouKnowMedium;
    private Date nextFollowupDate;
    private String enquiryNote;

    public Long getId() {
        return this.id;
    }

    public Long getSchoolYearId() {
        return this.schoolYearId;
    }

    public void setSchoolYearId(Long schoolYearId) {
        this.schoolYearId = schoolYearId;
    }

    public Date getEnquiryDate() {
        return this.enquiryDate;
    }

    public void setEnquiryDate(Date enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public EnquiryStatus getEnquiryStatus() {
        return this.enquiryStatus;
    }

    public void setEnquiryStatus(EnquiryStatus enquiryStatus) {
        this.enquiryStatus = enquiryStatus;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Date getDateOfBirth() {
        return this.dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddressLine1() {
        return this.addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public Long getEnquiryClassId() {
        return this.enquiryClassId;
    }

    public void setEnquiryClassId(Long enquiryClassId) {
        this.enquiryClassId = enquiryClassId;
    }

    public String getEnquiryClassName() {
        return this.enquiryClassName;
    }

    /**
     * Stores the id as given; nothing here ties it to enquiryStatus being CONVERTED.
     */
    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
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

    public CommunicationMedium getHowDidYouKnowMedium() {
        return this.howDidYouKnowMedium;
    }

    public void setHowDidYouKnowMedium(CommunicationMedium howDidYouKnowMedium) {
        this.howDidYouKnowMedium = howDidYouKnowMedium;
    }

    public Date getNextFollowupDate() {
        return this.nextFollowupDate;
    }

    public void setNextFollowupDate(Date nextFollowupDate) {
        this.nextFollowupDate = nextFollowupDate;
    }

    public String getEnquiryNote() {
        return this.enquiryNote;
    }

    public void setEnquiryNote(String enquiryNote) {
        this.enquiryNote = enquiryNote;
    }
}
