package com.norneto.schools.parent.modal;

/**
 * A reply with no payload beyond BaseResponse.
 */
public class SimpleResponse extends BaseResponse {

    /**
     * Some screens ask for the outcome under this name: it is the same flag as isSuccess.
     */
    public boolean isStatus() {
        return isSuccess();
    }
}
