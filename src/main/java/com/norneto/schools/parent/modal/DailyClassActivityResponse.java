package com.norneto.schools.parent.modal;

public class DailyClassActivityResponse extends BaseResponse {
}
