package com.norneto.schools.parent.modal;

public class SchoolFeeStructuresResponse extends BaseResponse {
}
