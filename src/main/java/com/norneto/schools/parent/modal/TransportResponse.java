package com.norneto.schools.parent.modal;

/**
 * A child's transport: the stop, the route with its times, and the driver.
 */
public class TransportResponse extends BaseResponse {
    private String pointName;
    private String routeName;
    private String routeCode;
    private String pickupTime;
    private String dropTime;
    private Long driverId;
    private String driverName;
    private String driverMobile;

    public String getPointName() {
        return this.pointName;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public String getRouteCode() {
        return this.routeCode;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getDropTime() {
        return this.dropTime;
    }

    public Long getDriverId() {
        return this.driverId;
    }

    public String getDriverName() {
        return this.driverName;
    }

    public String getDriverMobile() {
        return this.driverMobile;
    }
}
