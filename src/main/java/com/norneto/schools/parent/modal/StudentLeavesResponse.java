package com.norneto.schools.parent.modal;

public class StudentLeavesResponse extends BaseResponse {
}
