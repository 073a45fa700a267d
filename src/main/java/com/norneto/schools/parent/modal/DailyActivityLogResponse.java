package com.norneto.schools.parent.modal;

public class DailyActivityLogResponse extends BaseResponse {
}
