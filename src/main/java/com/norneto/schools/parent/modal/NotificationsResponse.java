/*
 * Wraps the list of notification messages a response carries, on top of what BaseResponse holds;
 * the no-argument constructor leaves the list null.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * Notifications of a child, or those the school sent.
 */
public class NotificationsResponse extends BaseResponse {
    private List<NotificationMessage> notificationMessages;

    public NotificationsResponse() {
    }

    public NotificationsResponse(List<NotificationMessage> notificationMessages) {
        this.notificationMessages = notificationMessages;
    }

    public List<NotificationMessage> getNotificationMessages() {
        return this.notificationMessages;
    }
}
