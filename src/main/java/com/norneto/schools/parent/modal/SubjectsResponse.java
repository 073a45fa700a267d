package com.norneto.schools.parent.modal;

public class SubjectsResponse extends BaseResponse {
}
