package com.norneto.schools.parent.modal;

public class DailyActivityResponse extends BaseResponse {
}
