/*
 * Plain request bean for a daily diary entry. Callers fill it through its setters. Nothing here
 * checks the values or ties fields together, for example the schedule and scheduledAt.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.common.modal.PublishSchedule;

import java.util.Date;

/**
 * Request body that posts a daily diary entry for a class, or for chosen students, on a date:
 * title, class work and home work, published now or at scheduledAt.
 */
public class DialyDiaryRequest {
    /**
     * The user type and user id are set separately. Nothing here checks that they belong to the
     * same user.
     */
    private UserType userType;
    private Long userId;
    private Long registeredClassId;
    /**
     * forDate, schedule and scheduledAt have setters but no getters. They are written here and
     * read only by whatever turns this object into the request.
     */
    private Date forDate;
    private String title;
    private String classWork;
    private String homeWork;
    private PublishSchedule schedule;
    /**
     * Independent of schedule: it can be set or left null whatever schedule holds.
     */
    private Date scheduledAt;

    public UserType getUserType() {
        return this.userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRegisteredClassId() {
        return this.registeredClassId;
    }

    public void setRegisteredClassId(Long registeredClassId) {
        this.registeredClassId = registeredClassId;
    }

    public void setForDate(Date forDate) {
        this.forDate = forDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassWork() {
        return this.classWork;
    }

    public void setClassWork(String classWork) {
        this.classWork = classWork;
    }

    public String getHomeWork() {
        return this.homeWork;
    }

    public void setHomeWork(String homeWork) {
        this.homeWork = homeWork;
    }

    public void setSchedule(PublishSchedule schedule) {
        this.schedule = schedule;
    }

    public void setScheduledAt(Date scheduledAt) {
        this.scheduledAt = scheduledAt;
    }
}
