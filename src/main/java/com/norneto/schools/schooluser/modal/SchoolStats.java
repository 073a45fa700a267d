/*
 * Head counts as ints and fee totals as doubles, exposed only through getters; nothing in this
 * class assigns a field, so a value that is never filled reads as 0 rather than null.
 */
package com.norneto.schools.schooluser.modal;

/**
 * The school's head counts for the dashboard snapshot.
 */
public class SchoolStats {
    private int totalStudents;
    private int totalParents;
    private int totalTeachers;
    private int totalClasses;
    private int totalStaffs;
    private int totalEnquiries;
    private int totalSubjects;
    private int totalDepartments;
    /** The fees received and still due in the school year (Fee Management's stats). */
    private double feePaymentsReceived;
    /**
     * Kept beside feePaymentsReceived; no getter works out one from the other or adds them into a
     * total.
     */
    private double feePaymentsDue;

    public int getTotalStudents() {
        return this.totalStudents;
    }

    public int getTotalParents() {
        return this.totalParents;
    }

    public int getTotalTeachers() {
        return this.totalTeachers;
    }

    public int getTotalClasses() {
        return this.totalClasses;
    }

    public int getTotalStaffs() {
        return this.totalStaffs;
    }

    public int getTotalEnquiries() {
        return this.totalEnquiries;
    }

    public int getTotalSubjects() {
        return this.totalSubjects;
    }

    public int getTotalDepartments() {
        return this.totalDepartments;
    }

    public double getFeePaymentsReceived() {
        return this.feePaymentsReceived;
    }

    public double getFeePaymentsDue() {
        return this.feePaymentsDue;
    }
}
