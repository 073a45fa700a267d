/*
 * Holds one Permission per app feature, read from the reply's fields; the class has no setters.
 * Every getter passes its field through orNone, so callers always get a Permission object and can
 * call canRead, canWrite and the rest without null checks. A feature the reply leaves out reads as
 * having no flags on.
 */
package com.norneto.schools.framework.security;

/**
 * A teacher's permissions per feature, as sent with the login and dashboard replies. A feature the
 * reply leaves out has no permission.
 */
public class UserPermissions {

    private Permission showNotifications;
    private Permission showThoughtForTheDay;
    private Permission showAttendance;
    private Permission showDailyDiary;
    private Permission showDailyActivities;
    private Permission showGalleries;
    private Permission showEnquiry;
    private Permission showStudents;
    private Permission showLeaves;
    private Permission showHolidays;
    private Permission showEvents;
    private Permission showDocuments;
    private Permission showArticles;
    private Permission showVideos;

    /**
     * Builds a new Permission on each call instead of storing it in the field. Changing the object
     * returned for a missing feature therefore never affects later calls, which build a fresh one
     * again.
     */
    private static Permission orNone(Permission permission) {
        return permission != null ? permission : new Permission();
    }

    /**
     * Every getter below follows the same pattern, for example getShowVideos on a reply without
     * that feature returns a Permission whose canRead() is false.
     */
    public Permission getShowNotifications() {
        return orNone(showNotifications);
    }

    public Permission getShowThoughtForTheDay() {
        return orNone(showThoughtForTheDay);
    }

    public Permission getShowAttendance() {
        return orNone(showAttendance);
    }

    public Permission getShowDailyDiary() {
        return orNone(showDailyDiary);
    }

    public Permission getShowDailyActivities() {
        return orNone(showDailyActivities);
    }

    public Permission getShowGalleries() {
        return orNone(showGalleries);
    }

    public Permission getShowEnquiry() {
        return orNone(showEnquiry);
    }

    public Permission getShowStudents() {
        return orNone(showStudents);
    }

    public Permission getShowLeaves() {
        return orNone(showLeaves);
    }

    public Permission getShowHolidays() {
        return orNone(showHolidays);
    }

    public Permission getShowEvents() {
        return orNone(showEvents);
    }

    public Permission getShowDocuments() {
        return orNone(showDocuments);
    }

    public Permission getShowArticles() {
        return orNone(showArticles);
    }

    public Permission getShowVideos() {
        return orNone(showVideos);
    }
}
