/*
 * Holds one sent daily activity: its name and text, when it was sent and the ids of the students
 * it reached, each read through a plain getter.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.List;

/**
 * A daily activity sent to students, with the text and who it was sent to.
 */
public class DailyActivityLog {
    private Long id;
    private String activityName;
    private String description;
    private Timestamp timestamp;
    private List<Long> studentIds;
    /**
     * A primitive int, so it reads 0 when unset; nothing here ties it to the size of studentIds.
     */
    private int studentCount;

    public Long getId() {
        return this.id;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public String getDescription() {
        return this.description;
    }

    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public List<Long> getStudentIds() {
        return this.studentIds;
    }

    public int getStudentCount() {
        return this.studentCount;
    }
}
