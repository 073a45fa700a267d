package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * The fees of one class, or of a fee template (then templateName is set). schoolFees holds the
 * one-time and yearly fees, recurringSchoolFees the monthly ones.
 */
public class SchoolFeeStructure {
    private Long id;
    private String templateName;
    private Long registeredClassId;
    private String className;
    private String classFullName;
    private List<SchoolFee> schoolFees;
    private List<SchoolFee> recurringSchoolFees;
    private String schoolYearMonthRange;
    private List<MonthlyFee> monthsBySchoolYear;

    public Long getId() {
        return this.id;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public String getClassName() {
        return this.className;
    }

    public String getClassFullName() {
        return this.classFullName;
    }

    public List<SchoolFee> getSchoolFees() {
        return this.schoolFees;
    }

    public List<SchoolFee> getRecurringSchoolFees() {
        return this.recurringSchoolFees;
    }

    /**
     * The months the recurring fees run over, e.g. "Jun 2024 - Mar 2025"; no text when unknown.
     */
    public String getSchoolYearMonthRange() {
        return this.schoolYearMonthRange;
    }

    public List<MonthlyFee> getMonthsBySchoolYear() {
        return this.monthsBySchoolYear;
    }

    public boolean hasRecurringSchoolFee() {
        return this.recurringSchoolFees != null && !this.recurringSchoolFees.isEmpty();
    }

    public boolean hasNoFeeItems() {
        return (this.schoolFees == null || this.schoolFees.isEmpty()) && !hasRecurringSchoolFee();
    }

    /**
     * All fees for the school year: each recurring fee counts once per month of the range, or
     * once when there is no month range.
     */
    public double getGrandTotalFee() {
        double total = 0;
        if (this.schoolFees != null) {
            for (SchoolFee fee : this.schoolFees) {
                total += fee.getAmount();
            }
        }
        if (hasRecurringSchoolFee()) {
            boolean hasMonths = this.schoolYearMonthRange != null && this.schoolYearMonthRange.trim().length() > 0 && this.monthsBySchoolYear != null;
            int months = hasMonths ? this.monthsBySchoolYear.size() : 1;
            for (SchoolFee fee : this.recurringSchoolFees) {
                total += months * fee.getAmount();
            }
        }
        return total;
    }
}
