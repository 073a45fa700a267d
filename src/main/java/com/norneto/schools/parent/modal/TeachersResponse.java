package com.norneto.schools.parent.modal;

public class TeachersResponse extends BaseResponse {
}
