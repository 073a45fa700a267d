package com.norneto.schools.framework.modal;

import java.sql.Timestamp;

/**
 * The server's word on whether this app version should be updated, whether the update is forced,
 * and the last date to do so (null for no deadline).
 */
public class AppUpdate {

    /**
     * Stored when the server asks for no update, so an earlier pending update is replaced.
     */
    public static final AppUpdate NO_UPDATE = new AppUpdate();

    private boolean requiresUpdate;
    private boolean requiresForceUpdate;
    private Timestamp lastDateForUpdate;

    public boolean requiresUpdate() {
        return this.requiresUpdate;
    }

    public boolean requiresForceUpdate() {
        return this.requiresForceUpdate;
    }

    public Timestamp getLastDateForUpdate() {
        return this.lastDateForUpdate;
    }
}
