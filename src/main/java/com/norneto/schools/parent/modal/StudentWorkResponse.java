package com.norneto.schools.parent.modal;

public class StudentWorkResponse extends BaseResponse {
}
