package com.norneto.schools.framework.modal;

import com.norneto.schools.schooluser.modal.UserType;

/**
 * What the server returns when it sends an OTP: the key that names this OTP exchange (sent back
 * as a header) and the school and user it was sent for.
 */
public class OTPContext {
    private String otpContextKey;
    private String schoolId;
    private UserType userType;
    private Long userId;

    public String getOtpContextKey() {
        return this.otpContextKey;
    }

    public String getSchoolId() {
        return this.schoolId;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public Long getUserId() {
        return this.userId;
    }
}
