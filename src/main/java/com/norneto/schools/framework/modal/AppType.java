package com.norneto.schools.framework.modal;

/**
 * Which of the three apps is running, taken from the Android package name.
 */
public enum AppType {
    PARENT,
    SCHOOL,
    TRANSPORT;

    // Rule: a package name containing ".transport" is the transport app, one containing ".schooluser" the school-user app, any other (null too) the parent app.
    public static AppType fromPackageName(String packageName) {
        if (packageName != null && packageName.contains(".transport")) {
            return TRANSPORT;
        }
        if (packageName != null && packageName.contains(".schooluser")) {
            return SCHOOL;
        }
        return PARENT;
    }

    public boolean isParentApp() {
        return this == PARENT;
    }

    public boolean isSchoolApp() {
        return this == SCHOOL;
    }

    public boolean isTrasApp() {
        return this == TRANSPORT;
    }
}
