package com.norneto.schools.parent.modal;

public class ParentSurveyDetailsResponse extends BaseResponse {
}
