package com.norneto.schools.parent.modal;

public class DashboardResponse extends BaseResponse {
}
