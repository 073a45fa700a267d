package com.norneto.schools.parent.modal;

public class TransportResponse extends BaseResponse {
}
