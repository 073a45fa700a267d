/*
 * A plain holder of two flags read and written through getters and setters; it has no logic of its
 * own, so any rule about when the flags apply or get saved lives with its callers.
 */
package com.norneto.schools.common.modal;

/**
 * The user's app settings, kept on the device. Both start off.
 */
public class Settings {
    private boolean skipIntroduction;
    private boolean silenceNotifications;

    public boolean isSkipIntroduction() {
        return this.skipIntroduction;
    }

    public void setSkipIntroduction(boolean skipIntroduction) {
        this.skipIntroduction = skipIntroduction;
    }

    public boolean isSilenceNotifications() {
        return this.silenceNotifications;
    }

    public void setSilenceNotifications(boolean silenceNotifications) {
        this.silenceNotifications = silenceNotifications;
    }
}
