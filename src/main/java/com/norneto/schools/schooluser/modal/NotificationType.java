package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.context.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * How a notification is delivered: a push notification to the parent app, an SMS sent by the
 * server, or an SMS sent from this phone.
 */
public enum NotificationType {
    PUSH_NOTIFICATION("Mobile Notification"),
    SMS("SMS"),
    SMS_FROM_MOBILE("SMS from Mobile");

    private final String label;

    NotificationType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public boolean isPushNotification() {
        return this == PUSH_NOTIFICATION;
    }

    public boolean isSMS() {
        return this == SMS;
    }

    public boolean isSMSFromMobile() {
        return this == SMS_FROM_MOBILE;
    }

    /**
     * Either kind of SMS.
     */
    public boolean isAnySMS() {
        return this == SMS || this == SMS_FROM_MOBILE;
    }

    /**
     * An SMS from this phone needs the SEND_SMS permission; when it is missing the user is asked
     * for it and false is returned. Every other type needs nothing.
     */
    public boolean hasRequiredPermissions() {
        if (isSMSFromMobile()) {
            return AppContext.getMenuActivity().getPermissionsUtil().requestSendSMSPermission();
        }
        return true;
    }

    /**
     * The labels on offer, the mobile notification first and only when the school has mobile
     * notifications.
     */
    public static String[] asArray(boolean mobileNotificationEnabled) {
        return labels(mobileNotificationEnabled, true);
    }

    /**
     * As asArray, without SMS from this phone (which cannot be sent later).
     */
    public static String[] asArrayNoSMSFromMobile(boolean mobileNotificationEnabled) {
        return labels(mobileNotificationEnabled, false);
    }

    private static String[] labels(boolean mobileNotificationEnabled, boolean smsFromMobile) {
        List<String> labels = new ArrayList<>();
        if (mobileNotificationEnabled) {
            labels.add(PUSH_NOTIFICATION.label);
        }
        labels.add(SMS.label);
        if (smsFromMobile) {
            labels.add(SMS_FROM_MOBILE.label);
        }
        return labels.toArray(new String[0]);
    }

    /**
     * Matches the constant name or the label, ignoring case. Null or unknown text gives
     * PUSH_NOTIFICATION.
     */
    public static NotificationType parse(String value) {
        for (NotificationType item : values()) {
            if (item.name().equalsIgnoreCase(value) || item.label.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return PUSH_NOTIFICATION;
    }
}
