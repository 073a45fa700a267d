package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The school's SMS templates and push notification templates. process() indexes them by name;
 * it must run before getTemplateNames or getMessage.
 */
public class NotificationTemplateResponse extends BaseResponse {
    private List<NotificationTemplate> smsNotificationTemplates;
    private List<NotificationTemplate> pushNotificationTemplates;

    private transient Map<String, String> smsMessagesByName;
    private transient Map<String, String> pushMessagesByName;

    public List<NotificationTemplate> getSmsNotificationTemplates() {
        if (this.smsNotificationTemplates == null) {
            this.smsNotificationTemplates = new ArrayList<>();
        }
        return this.smsNotificationTemplates;
    }

    public List<NotificationTemplate> getPushNotificationTemplates() {
        if (this.pushNotificationTemplates == null) {
            this.pushNotificationTemplates = new ArrayList<>();
        }
        return this.pushNotificationTemplates;
    }

    /**
     * Builds the name-to-message index of each kind, in list order.
     */
    public void process() {
        this.smsMessagesByName = index(getSmsNotificationTemplates());
        this.pushMessagesByName = index(getPushNotificationTemplates());
    }

    private static Map<String, String> index(List<NotificationTemplate> templates) {
        Map<String, String> messages = new LinkedHashMap<>();
        for (NotificationTemplate template : templates) {
            messages.put(template.getTemplateName(), template.getMessage());
        }
        return messages;
    }

    /**
     * Either kind of SMS reads the SMS templates; a push notification the push ones.
     */
    private Map<String, String> messagesFor(NotificationType notificationType) {
        return notificationType.isAnySMS() ? this.smsMessagesByName : this.pushMessagesByName;
    }

    public String[] getTemplateNames(NotificationType notificationType) {
        return messagesFor(notificationType).keySet().toArray(new String[0]);
    }

    /**
     * The message of the named template of that kind, or null.
     */
    public String getMessage(NotificationType notificationType, String templateName) {
        return messagesFor(notificationType).get(templateName);
    }
}
