package com.norneto.schools.parent.modal;

/**
 * The part of one school fee that falls in an installment.
 */
public class FeeItemInstallment {
    private SchoolFee schoolFee;
    private double amount;

    public SchoolFee getSchoolFee() {
        return this.schoolFee;
    }

    public double getAmount() {
        return this.amount;
    }
}
