package com.norneto.schools.parent.modal;

public class StudentFeeResponse extends BaseResponse {
}
