package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.BaseResponse;

/**
 * Reply listing a route's students; cached per route, no payload field is read.
 */
public class StudentTransportResponse extends BaseResponse {
}
