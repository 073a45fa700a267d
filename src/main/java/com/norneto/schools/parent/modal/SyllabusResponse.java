package com.norneto.schools.parent.modal;

public class SyllabusResponse extends BaseResponse {
}
