package com.norneto.schools.parent.modal;

public class SurveyDetailsResponse extends BaseResponse {
}
