package com.norneto.schools.transport.modal;

import java.util.Locale;

/**
 * A stop on a route with its pickup and drop times, each kept as minutes after midnight (e.g.
 * 450 for 07:30 AM).
 */
public class RoutePoint {
    private Long id;
    private String pointName;
    private Integer pickupTime;
    private Integer dropTime;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPointName() {
        return this.pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPickupTime(Integer pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setDropTime(Integer dropTime) {
        this.dropTime = dropTime;
    }

    /**
     * In the "hh:mm a" form of AppContext.formatDayTime, e.g. "07:30 AM"; "" when not set.
     */
    public String getPickupTimeString() {
        return toTimeString(this.pickupTime);
    }

    /**
     * Same form as getPickupTimeString.
     */
    public String getDropTimeString() {
        return toTimeString(this.dropTime);
    }

    private static String toTimeString(Integer minutes) {
        if (minutes == null) {
            return "";
        }
        int hour = minutes / 60;
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%02d:%02d %s", hour12, minutes % 60, hour < 12 ? "AM" : "PM");
    }
}
