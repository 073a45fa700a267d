package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A student's fee: the class fee structure, what the student owes and paid per fee, the
 * installments, the months of the school year and the payments made.
 */
public class StudentFeeResponse extends BaseResponse {
    /**
     * The payment type that names no installment; first in getInstallmentNames.
     */
    private static final String ADHOC_PAYMENT = "Adhoc Payment";

    private SchoolFeeStructure schoolFeeStructure;
    private List<StudentSchoolFee> studentSchoolFees;
    private List<SchoolFeeInstallment> schoolFeeInstallments;
    private List<Long> paidInstallmentIds;
    private List<MonthlyFee> monthsBySchoolYear;
    private List<StudentFeeTransaction> transactionHistory;

    public SchoolFeeStructure getSchoolFeeStructure() {
        return this.schoolFeeStructure;
    }

    public List<StudentSchoolFee> getStudentSchoolFees() {
        return this.studentSchoolFees;
    }

    public List<SchoolFeeInstallment> getSchoolFeeInstallments() {
        return this.schoolFeeInstallments;
    }

    public List<MonthlyFee> getMonthsBySchoolYear() {
        return this.monthsBySchoolYear;
    }

    public List<StudentFeeTransaction> getTransactionHistory() {
        return this.transactionHistory;
    }

    public boolean isInstallmentPaid(Long installmentId) {
        return this.paidInstallmentIds != null && this.paidInstallmentIds.contains(installmentId);
    }

    /**
     * "Adhoc Payment" and then each installment name.
     */
    public String[] getInstallmentNames() {
        String[] names = new String[this.schoolFeeInstallments.size() + 1];
        names[0] = ADHOC_PAYMENT;
        for (int index = 0; index < this.schoolFeeInstallments.size(); index++) {
            names[index + 1] = this.schoolFeeInstallments.get(index).getName();
        }
        return names;
    }

    public SchoolFeeInstallment getInstallmentByName(String name) {
        for (SchoolFeeInstallment installment : this.schoolFeeInstallments) {
            if (installment.getName() != null && installment.getName().equals(name)) {
                return installment;
            }
        }
        return null;
    }
}
