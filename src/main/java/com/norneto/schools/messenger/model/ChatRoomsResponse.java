package com.norneto.schools.messenger.model;

import com.norneto.schools.parent.modal.BaseResponse;

public class ChatRoomsResponse extends BaseResponse {
}
