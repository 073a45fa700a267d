/*
 * Read-only summary of a survey: its id, name, description and creation time. It holds no
 * questions; SurveyDetailsResponse carries those.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

public class Survey {
    private Long id;
    private String name;
    private String description;
    private Timestamp creationTimestamp;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Timestamp getCreationTimestamp() {
        return this.creationTimestamp;
    }
}
