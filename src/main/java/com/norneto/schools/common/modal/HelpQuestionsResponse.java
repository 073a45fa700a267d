package com.norneto.schools.common.modal;

import com.norneto.schools.parent.modal.BaseResponse;

public class HelpQuestionsResponse extends BaseResponse {
}
