package com.norneto.schools.parent.modal;

public class SuggestionsResponse extends BaseResponse {
}
