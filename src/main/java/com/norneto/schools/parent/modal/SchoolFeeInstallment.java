package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.List;

/**
 * An installment of a fee structure: the part of each fee due by one date.
 */
public class SchoolFeeInstallment {
    private Long id;
    private String name;
    private double amount;
    private Timestamp dueDate;
    private List<FeeItemInstallment> feeItems;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public double getAmount() {
        return this.amount;
    }

    public Timestamp getDueDate() {
        return this.dueDate;
    }

    public List<FeeItemInstallment> getFeeItems() {
        return this.feeItems;
    }

    /**
     * The item whose school fee has the given unique key (see SchoolFee.getUniqueKey), or null.
     */
    public FeeItemInstallment getInstallmentItemByKey(String key) {
        if (this.feeItems != null) {
            for (FeeItemInstallment item : this.feeItems) {
                if (item.getSchoolFee() != null && item.getSchoolFee().getUniqueKey().equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }
}
