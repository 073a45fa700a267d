package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * One fee payment made for a student; its id names the receipt.
 */
public class StudentFeeTransaction {
    private Long id;
    private double amount;
    private PaymentMode paymentMode;
    private Timestamp timestamp;

    public Long getId() {
        return this.id;
    }

    public double getAmount() {
        return this.amount;
    }

    public PaymentMode getPaymentMode() {
        return this.paymentMode;
    }

    public Timestamp getTimestamp() {
        return this.timestamp;
    }
}
