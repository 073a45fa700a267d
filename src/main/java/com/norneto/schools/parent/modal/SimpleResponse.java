package com.norneto.schools.parent.modal;

/**
 * A reply with no payload beyond BaseResponse.
 */
public class SimpleResponse extends BaseResponse {
}
