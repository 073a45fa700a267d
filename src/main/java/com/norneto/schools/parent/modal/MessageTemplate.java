package com.norneto.schools.parent.modal;

/**
 * A ready-made text (an activity option) a teacher can pick when sending a daily activity.
 */
public class MessageTemplate {
    private Long id;
    private String name;
    private String message;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getMessage() {
        return this.message;
    }
}
