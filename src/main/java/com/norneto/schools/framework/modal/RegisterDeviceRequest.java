/*
 * Plain request body with only a default constructor and setters and no getters, so values go in
 * only through the setters and nothing here reads them back. A parent registration and a
 * school-user registration fill different identity fields; device and app details are set alike
 * for both.
 */
package com.norneto.schools.framework.modal;

import com.norneto.schools.schooluser.modal.UserType;

/**
 * Request body that registers a device's push token for a parent (parentId) or a school user
 * (userType and userId), with the device and app details.
 */
public class RegisterDeviceRequest {
    /**
     * Identity for a parent registration; left null when userType and userId are set instead.
     */
    private Long parentId;
    private UserType userType;
    private Long userId;
    private String deviceType;
    private String deviceId;
    /**
     * The push registration token for this device.
     */
    private String deviceRegistrationId;
    private String osVersion;
    private String appVersion;
    /**
     * Held as a String, as GCMRegistration also stores the version code.
     */
    private String appVersionCode;
    private String phoneModel;

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceRegistrationId(String deviceRegistrationId) {
        this.deviceRegistrationId = deviceRegistrationId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
}
