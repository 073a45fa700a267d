package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.BaseResponse;

public class RoutePointsResponse extends BaseResponse {
}
