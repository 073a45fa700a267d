package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * What one student owes and has paid for one fee: a school fee (schoolFeeId set; feeDate set for
 * one month of a recurring fee) or a fee added for this student alone (studentSpecificFeeName).
 */
public class StudentSchoolFee {
    private Long id;
    private Long schoolFeeId;
    private Timestamp feeDate;
    private String studentSpecificFeeName;
    private double amount;
    private double payment;

    public StudentSchoolFee() {
    }

    /**
     * A school fee with nothing paid yet.
     */
    public StudentSchoolFee(SchoolFee schoolFee) {
        this.schoolFeeId = schoolFee.getId();
        this.amount = schoolFee.getAmount();
    }

    public Long getSchoolFeeId() {
        return this.schoolFeeId;
    }

    public Timestamp getFeeDate() {
        return this.feeDate;
    }

    public String getStudentSpecificFeeName() {
        return this.studentSpecificFeeName;
    }

    public double getAmount() {
        return this.amount;
    }

    public double getPayment() {
        return this.payment;
    }

    public double getAmountPending() {
        return this.amount - this.payment;
    }

    /**
     * The key a payment for this fee is sent under: the school fee's key ("schoolFee_12"), or
     * "studentFee_" + id for a student's own fee.
     */
    public String getUniqueKey() {
        return this.schoolFeeId != null ? "schoolFee_" + this.schoolFeeId : "studentFee_" + this.id;
    }
}
