package com.norneto.schools.parent.modal;

public class ClassesResponse extends BaseResponse {
}
