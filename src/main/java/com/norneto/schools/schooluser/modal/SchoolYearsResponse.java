package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's academic years, in server order.
 */
public class SchoolYearsResponse extends BaseResponse {
    private List<SchoolYear> schoolYears;

    public List<SchoolYear> getSchoolYears() {
        if (this.schoolYears == null) {
            this.schoolYears = new ArrayList<>();
        }
        return this.schoolYears;
    }

    public String[] getSchoolYearNames() {
        List<SchoolYear> years = getSchoolYears();
        String[] names = new String[years.size()];
        for (int i = 0; i < years.size(); i++) {
            names[i] = years.get(i).getName();
        }
        return names;
    }

    /**
     * The year with this id, or null.
     */
    public SchoolYear getSchoolYear(Long schoolYearId) {
        for (SchoolYear year : getSchoolYears()) {
            if (year.getId() != null && year.getId().equals(schoolYearId)) {
                return year;
            }
        }
        return null;
    }

    /**
     * The first year with this name, or null.
     */
    public SchoolYear getSchoolYear(String name) {
        for (SchoolYear year : getSchoolYears()) {
            if (year.getName() != null && year.getName().equals(name)) {
                return year;
            }
        }
        return null;
    }

    /**
     * Makes the named year the selected year (AppContext.getSelectedYear); an unknown name
     * changes nothing.
     */
    public void setSelectedSchoolYear(String name) {
        AppContext.setSelectedYear(getSchoolYear(name));
    }
}
