package com.norneto.schools.parent.modal;

import java.util.List;

public class SurveysResponse extends BaseResponse {
    private List<Survey> surveys;

    public List<Survey> getSurveys() {
        return this.surveys;
    }
}
