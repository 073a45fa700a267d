package com.norneto.schools.parent.modal;

import com.norneto.schools.common.modal.PublishSchedule;

import java.sql.Timestamp;

/**
 * A thought for the day, sent at once (publishedOn) or scheduled (scheduledAt), with an optional
 * image (imageExt).
 */
public class ThoughtForTheDay {
    private Long id;
    private String thought;
    private String imageExt;
    private PublishSchedule schedule;
    private Timestamp publishedOn;
    private Timestamp scheduledAt;

    public Long getId() {
        return this.id;
    }

    public String getThought() {
        return this.thought;
    }

    public String getImageExt() {
        return this.imageExt;
    }

    public PublishSchedule getSchedule() {
        return this.schedule;
    }

    public Timestamp getPublishedOn() {
        return this.publishedOn;
    }

    public Timestamp getScheduledAt() {
        return this.scheduledAt;
    }
}
