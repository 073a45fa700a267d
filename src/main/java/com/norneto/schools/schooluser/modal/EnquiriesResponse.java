package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;

public class EnquiriesResponse extends BaseResponse {
}
