package com.norneto.schools.common.modal;

/**
 * Status codes the server puts in a failed response's statusCode (see BaseResponse), so the app
 * can tell these cases from a plain error. All are positive; 0 means no code.
 */
public enum ErrorCode {
    SCHOOL_UNIQUE_MAINTENANCE(1001),
    USER_ACCOUNT_DISABLED(1002),
    USER_DOES_NOT_EXIST(1003);

    private final int statusCode;

    ErrorCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
