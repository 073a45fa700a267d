package com.norneto.schools.parent.modal;

public class NotificationsResponse extends BaseResponse {
}
