/*
 * Holds a child's transport details on top of what it inherits from Child: the route and stop with
 * pickup and drop times, both parents' names and mobile numbers, and a leave flag with its date.
 * Each member here is a getter returning its field as stored.
 */
package com.norneto.schools.parent.modal;

import java.sql.Timestamp;

/**
 * A student on a bus route: the stop and its times, the parents to call and any leave.
 */
public class ChildTransport extends Child {
    private Long routeId;
    private String pointName;
    private String pickupTime;
    private String dropTime;
    private String fatherName;
    private String fatherMobile;
    private String motherName;
    private String motherMobile;
    /**
     * A primitive flag, so it reads false when never set, while leaveDate stays null; callers of
     * getLeaveDate should expect null.
     */
    private boolean onLeave;
    private Timestamp leaveDate;

    public Long getRouteId() {
        return this.routeId;
    }

    public String getPointName() {
        return this.pointName;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getDropTime() {
        return this.dropTime;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public String getFatherMobile() {
        return this.fatherMobile;
    }

    public String getMotherName() {
        return this.motherName;
    }

    public String getMotherMobile() {
        return this.motherMobile;
    }

    public boolean isOnLeave() {
        return this.onLeave;
    }

    public Timestamp getLeaveDate() {
        return this.leaveDate;
    }
}
