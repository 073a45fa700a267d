package com.norneto.schools.framework.modal;

import com.norneto.schools.schooluser.modal.UserType;

/**
 * A device registration the server accepted: for whom, on which device, with which token and at
 * which app version code. Cached so the same registration is not sent twice.
 */
public class GCMRegistration {
    private UserType userType;
    private Long userId;
    private String deviceId;
    private String deviceRegistrationId;
    private String appVersionCode;

    public GCMRegistration(UserType userType, Long userId, String deviceId, String deviceRegistrationId, String appVersionCode) {
        this.userType = userType;
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceRegistrationId = deviceRegistrationId;
        this.appVersionCode = appVersionCode;
    }

    public String getDeviceRegistrationId() {
        return this.deviceRegistrationId;
    }

    public String getAppVersionCode() {
        return this.appVersionCode;
    }
}
