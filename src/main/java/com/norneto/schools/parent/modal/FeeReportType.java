package com.norneto.schools.parent.modal;

/**
 * Which fee payments a payments report covers: those of one day or those of one month.
 */
public enum FeeReportType {
    DAILY,
    MONTHLY
}
