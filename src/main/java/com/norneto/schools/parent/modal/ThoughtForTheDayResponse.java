package com.norneto.schools.parent.modal;

public class ThoughtForTheDayResponse extends BaseResponse {
}
