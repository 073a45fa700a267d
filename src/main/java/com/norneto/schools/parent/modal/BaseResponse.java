package com.norneto.schools.parent.modal;

import java.io.Serializable;

/**
 * What every server reply carries: whether it worked, a message, the error text and its status code
 * (see ErrorCode), and whether a cached copy of it may no longer be used.
 */
public class BaseResponse implements Serializable {
    private boolean success;
    private String message;
    private String error;
    private int statusCode;
    private boolean invalidCache;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null && error.trim().length() > 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isInvalidCache() {
        return invalidCache;
    }

    public void setInvalidCache(boolean invalidCache) {
        this.invalidCache = invalidCache;
    }
}
