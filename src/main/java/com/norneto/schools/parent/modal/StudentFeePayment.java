package com.norneto.schools.parent.modal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pairs a fee structure with a student's fee rows to give, per fee, what is owed, paid and
 * pending, and the totals over all of them.
 */
public class StudentFeePayment {
    private SchoolFeeStructure schoolFeeStructure;
    private StudentFeeResponse studentFeeResponse;

    public StudentFeePayment(SchoolFeeStructure schoolFeeStructure, StudentFeeResponse studentFeeResponse) {
        this.schoolFeeStructure = schoolFeeStructure;
        this.studentFeeResponse = studentFeeResponse;
    }

    public StudentFeeResponse getStudentFeeResponse() {
        return this.studentFeeResponse;
    }

    private List<StudentSchoolFee> getRows() {
        List<StudentSchoolFee> rows = this.studentFeeResponse.getStudentSchoolFees();
        return rows != null ? rows : new ArrayList<StudentSchoolFee>();
    }

    /**
     * The student's row for a one-time or yearly fee; a fee without a row is owed in full.
     */
    public StudentSchoolFee getStudentSchoolFees(SchoolFee schoolFee) {
        for (StudentSchoolFee row : getRows()) {
            if (row.getFeeDate() == null && schoolFee.getId() != null && schoolFee.getId().equals(row.getSchoolFeeId())) {
                return row;
            }
        }
        return new StudentSchoolFee(schoolFee);
    }

    /**
     * The student's row for one month of a recurring fee, or null when that month has none.
     */
    public StudentSchoolFee getStudentSchoolFees(SchoolFee schoolFee, Date feeDate) {
        for (StudentSchoolFee row : getRows()) {
            if (row.getFeeDate() != null && feeDate != null && row.getFeeDate().getTime() == feeDate.getTime()
                    && schoolFee.getId() != null && schoolFee.getId().equals(row.getSchoolFeeId())) {
                return row;
            }
        }
        return null;
    }

    public List<StudentSchoolFee> getStudentSpecificFees() {
        List<StudentSchoolFee> fees = new ArrayList<>();
        for (StudentSchoolFee row : getRows()) {
            if (row.getSchoolFeeId() == null) {
                fees.add(row);
            }
        }
        return fees;
    }

    /**
     * Every fee the student owes: the one-time and yearly fees, the student's own fees and the
     * months of the recurring fees.
     */
    private List<StudentSchoolFee> getAllFees() {
        List<StudentSchoolFee> fees = new ArrayList<>();
        if (this.schoolFeeStructure != null && this.schoolFeeStructure.getSchoolFees() != null) {
            for (SchoolFee schoolFee : this.schoolFeeStructure.getSchoolFees()) {
                fees.add(getStudentSchoolFees(schoolFee));
            }
        }
        for (StudentSchoolFee row : getRows()) {
            if (row.getSchoolFeeId() == null || row.getFeeDate() != null) {
                fees.add(row);
            }
        }
        return fees;
    }

    public double getTotalAmountToPay() {
        double total = 0;
        for (StudentSchoolFee fee : getAllFees()) {
            total += fee.getAmount();
        }
        return total;
    }

    public double getTotalPaymentsMade() {
        double total = 0;
        for (StudentSchoolFee fee : getAllFees()) {
            total += fee.getPayment();
        }
        return total;
    }

    public double getTotalAmountPending() {
        return getTotalAmountToPay() - getTotalPaymentsMade();
    }
}
