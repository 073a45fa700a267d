package com.norneto.schools.parent.modal;

public class ArticlesResponse extends BaseResponse {
}
