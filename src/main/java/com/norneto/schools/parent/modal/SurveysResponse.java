package com.norneto.schools.parent.modal;

public class SurveysResponse extends BaseResponse {
}
