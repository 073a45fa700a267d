package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A month of the school year for which recurring fees fall due.
 */
public class MonthlyFee {
    private Timestamp feeDate;
    private String monthName;

    public Timestamp getFeeDate() {
        return this.feeDate;
    }

    public String getMonthName() {
        return this.monthName;
    }
}
