/*
 * Wraps the stops of a route. getRoutePoints swaps a null list for an empty stored one, and both
 * name helpers read through it.
 */
package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of one route, in route order.
 */
public class RoutePointsResponse extends BaseResponse {
    private List<RoutePoint> routePoints;

    /**
     * Never null.
     */
    public List<RoutePoint> getRoutePoints() {
        if (this.routePoints == null) {
            this.routePoints = new ArrayList<>();
        }
        return this.routePoints;
    }

    /**
     * Names keep list order, so index i of the array matches getRoutePoints().get(i); a stop with
     * no name gives a null entry.
     */
    public String[] getRoutePointNames() {
        List<RoutePoint> points = getRoutePoints();
        String[] names = new String[points.size()];
        for (int i = 0; i < points.size(); i++) {
            names[i] = points.get(i).getPointName();
        }
        return names;
    }

    /**
     * The first stop with this name, or null.
     */
    public RoutePoint getRoutePointByName(String pointName) {
        for (RoutePoint point : getRoutePoints()) {
            // Exact, case-sensitive match; a null pointName finds nothing.
            if (point.getPointName() != null && point.getPointName().equals(pointName)) {
                return point;
            }
        }
        return null;
    }
}
