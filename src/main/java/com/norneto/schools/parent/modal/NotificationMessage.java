package com.norneto.schools.parent.modal;

import com.norneto.schools.common.modal.PublishSchedule;
import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.schooluser.modal.NotificationType;

import java.sql.Timestamp;

/**
 * A notification (or SMS) the school sent, or scheduled, to its recipients. The id is numeric
 * text; an optional image is stored under it with imageExt.
 */
public class NotificationMessage implements Identity, SmallInfoCard.OpenPopupCard {
    private String id;
    private String subject;
    private String message;
    private String imageExt;
    private String recipients;
    private NotificationType notificationType;
    private PublishSchedule schedule;
    private Timestamp notificationDate;
    private Timestamp scheduledAt;

    public String getId() {
        return this.id;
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

    /**
     * The message with its line breaks as <br/>, for HTML cards; null when there is no message.
     */
    public String getMessageHtml() {
        return this.message != null ? this.message.replace("\n", "<br/>") : null;
    }

    public String getImageExt() {
        return this.imageExt;
    }

    public String getRecipients() {
        return this.recipients;
    }

    public NotificationType getNotificationType() {
        return this.notificationType;
    }

    public PublishSchedule getSchedule() {
        return this.schedule;
    }

    public Timestamp getNotificationDate() {
        return this.notificationDate;
    }

    public Timestamp getScheduledAt() {
        return this.scheduledAt;
    }

    /**
     * The id as a number; null without an id, so such a message cannot be selected.
     */
    @Override
    public Long getUniqueId() {
        return StringUtil.hasText(this.id) ? Long.valueOf(this.id) : null;
    }

    @Override
    public String getTitle() {
        return this.subject;
    }
}
