/*
 * A parent's suggestion as read back: the message, when it was sent, the parent's name and the
 * children it concerns, all exposed through getters only.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;
import java.util.List;

/**
 * A suggestion a parent sent to the school.
 */
public class Suggestion {
    private String message;
    private Timestamp timestamp;
    private String parentName;
    private List<ChildMinimal> children;

    public String getMessage() {
        return this.message;
    }

    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public String getParentName() {
        return this.parentName;
    }

    public List<ChildMinimal> getChildren() {
        return this.children;
    }
}
