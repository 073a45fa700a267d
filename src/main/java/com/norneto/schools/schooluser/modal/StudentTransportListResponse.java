package com.norneto.schools.schooluser.modal;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.ChildTransport;

import java.util.ArrayList;
import java.util.List;

/**
 * The students who travel on one route, with their stop and timings.
 */
public class StudentTransportListResponse extends BaseResponse {
    private List<ChildTransport> students;

    /**
     * Never null.
     */
    public List<ChildTransport> getStudents() {
        if (this.students == null) {
            this.students = new ArrayList<>();
        }
        return this.students;
    }

    /**
     * The father's and mother's mobile numbers of every student, those without text left out.
     */
    public List<String> getParentMobiles() {
        List<String> mobiles = new ArrayList<>();
        for (ChildTransport student : getStudents()) {
            if (StringUtil.hasText(student.getFatherMobile())) {
                mobiles.add(student.getFatherMobile());
            }
            if (StringUtil.hasText(student.getMotherMobile())) {
                mobiles.add(student.getMotherMobile());
            }
        }
        return mobiles;
    }
}
