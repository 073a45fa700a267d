package com.norneto.schools.parent.modal;

public class AttendanceResponse extends BaseResponse {
}
