package com.norneto.schools.parent.modal;

public class LoginResponse extends BaseResponse {
}
