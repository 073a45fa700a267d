package com.norneto.schools.parent.modal;

public class AssessmentDetailsResponse extends BaseResponse {
}
