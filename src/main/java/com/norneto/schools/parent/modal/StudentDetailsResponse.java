package com.norneto.schools.parent.modal;

public class StudentDetailsResponse extends BaseResponse {
}
