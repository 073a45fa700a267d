/*
 * Read-only record of one school video: its name, description, the URL to play, its type and when
 * it was last updated.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

public class SchoolVideo {
    private Long id;
    private String name;
    private String description;
    private String videoUrl;
    /** A YouTube link, or a file the school uploaded (Other). */
    private SchoolVideoType videoType;
    private Timestamp lastUpdated;

    public enum SchoolVideoType {
        YOUTUBE,
        /**
         * The constant is written in mixed case, so name() returns "Other" exactly, unlike
         * "YOUTUBE".
         */
        Other
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public SchoolVideoType getVideoType() {
        return this.videoType;
    }

    public Timestamp getLastUpdated() {
        return this.lastUpdated;
    }
}
