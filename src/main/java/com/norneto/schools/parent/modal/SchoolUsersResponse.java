package com.norneto.schools.parent.modal;

public class SchoolUsersResponse extends BaseResponse {
}
