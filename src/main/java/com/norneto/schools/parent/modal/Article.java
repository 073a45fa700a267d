package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * An article the school publishes; its content is fetched by id.
 */
public class Article {
    private Long id;
    private String name;
    private Timestamp creationTimestamp;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Timestamp getCreationTimestamp() {
        return this.creationTimestamp;
    }
}
