/*
 * Gathers into one reply the app update notice, the school and its profile, the parent, the
 * children, the teachers, student work, notifications, thoughts of the day, events and holidays.
 * Each getter returns its field as stored, so any of them can be null and callers must check
 * before use.
 */
package com.norneto.schools.parent.modal;

import com.norneto.schools.framework.modal.AppUpdate;

import java.util.List;

/**
 * Everything the parent's home page needs in one reply. Any part may be null.
 */
public class DashboardResponse extends BaseResponse {
    private AppUpdate appUpdate;
    private School school;
    private SchoolProfile schoolProfile;
    private Parent parent;
    private List<Child> children;
    private List<Teacher> teachers;
    private List<StudentWork> studentWork;
    private List<NotificationMessage> notificationMessages;
    private List<ThoughtForTheDay> thoughtsForTheDay;
    /**
     * Events and holidays share the SchoolEvent type; only the list an entry sits in tells them
     * apart here.
     */
    private List<SchoolEvent> schoolEvents;
    private List<SchoolEvent> schoolHolidays;

    public AppUpdate getAppUpdate() {
        return this.appUpdate;
    }

    public School getSchool() {
        return this.school;
    }

    public SchoolProfile getSchoolProfile() {
        return this.schoolProfile;
    }

    public Parent getParent() {
        return this.parent;
    }

    public List<Child> getChildren() {
        return this.children;
    }

    public List<Teacher> getTeachers() {
        return this.teachers;
    }

    public List<StudentWork> getStudentWork() {
        return this.studentWork;
    }

    public List<NotificationMessage> getNotificationMessages() {
        return this.notificationMessages;
    }

    public List<ThoughtForTheDay> getThoughtsForTheDay() {
        return this.thoughtsForTheDay;
    }

    public List<SchoolEvent> getSchoolEvents() {
        return this.schoolEvents;
    }

    public List<SchoolEvent> getSchoolHolidays() {
        return this.schoolHolidays;
    }
}
