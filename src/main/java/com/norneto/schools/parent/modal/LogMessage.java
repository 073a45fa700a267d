package com.norneto.schools.parent.modal;

/**
 * An error trace or feedback text sent to the server, with the app and device it came from.
 */
public class LogMessage {
    private String appVersion;
    private String appPackage;
    private String phoneModel;
    private String androidVersion;
    private String errorTrace;

    public LogMessage(String appVersion, String appPackage, String phoneModel, String androidVersion, String errorTrace) {
        this.appVersion = appVersion;
        this.appPackage = appPackage;
        this.phoneModel = phoneModel;
        this.androidVersion = androidVersion;
        this.errorTrace = errorTrace;
    }

    public String getErrorTrace() {
        return this.errorTrace;
    }

    public void setErrorTrace(String errorTrace) {
        this.errorTrace = errorTrace;
    }
}
