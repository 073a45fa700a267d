package com.norneto.schools.transport.modal;

/**
 * A school bus route with its end points, vehicle and driver. Two routes are equal when their ids
 * are, so a copy of a route (for example one read back from a cache) finds the original in a
 * list.
 */
public class Route {
    private Long id;
    private String routeName;
    private String routeCode;
    private String startingPoint;
    private String endingPoint;
    private String vehicleNumber;
    private String driverName;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteCode() {
        return this.routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getStartingPoint() {
        return this.startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    public String getEndingPoint() {
        return this.endingPoint;
    }

    public void setEndingPoint(String endingPoint) {
        this.endingPoint = endingPoint;
    }

    public String getVehicleNumber() {
        return this.vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return this.driverName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Route && this.id != null && this.id.equals(((Route) other).id);
    }

    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }
}
