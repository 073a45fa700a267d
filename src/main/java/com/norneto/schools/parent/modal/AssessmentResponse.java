package com.norneto.schools.parent.modal;

public class AssessmentResponse extends BaseResponse {
}
