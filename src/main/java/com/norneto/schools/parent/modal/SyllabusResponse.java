package com.norneto.schools.parent.modal;

import java.util.List;

public class SyllabusResponse extends BaseResponse {
    private List<Syllabus> syllabus;

    public List<Syllabus> getSyllabus() {
        return this.syllabus;
    }
}
