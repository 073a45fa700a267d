package com.norneto.schools.schooluser.modal;

/**
 * A saved message text for SMS or push notifications, picked by its name when sending. A
 * template without a positive id is one of the school's defaults.
 */
public class NotificationTemplate {
    private Long id;
    private String templateName;
    private String subject;
    private String message;
    private NotificationType notificationType;

    public Long getId() {
        return this.id;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NotificationType getNotificationType() {
        return this.notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }
}
