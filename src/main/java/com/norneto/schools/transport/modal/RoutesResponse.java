package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's bus routes.
 */
public class RoutesResponse extends BaseResponse {
    private List<Route> routes;

    /**
     * Never null; removing from it changes this response.
     */
    public List<Route> getRoutes() {
        if (this.routes == null) {
            this.routes = new ArrayList<>();
        }
        return this.routes;
    }

    public List<String> getRouteNames() {
        List<String> names = new ArrayList<>();
        for (Route route : getRoutes()) {
            names.add(route.getRouteName());
        }
        return names;
    }

    /**
     * The first route with this name, or null.
     */
    public Route getRouteByName(String routeName) {
        for (Route route : getRoutes()) {
            if (route.getRouteName() != null && route.getRouteName().equals(routeName)) {
                return route;
            }
        }
        return null;
    }

    /**
     * The route with this id, or null.
     */
    public Route getRouteById(Long routeId) {
        for (Route route : getRoutes()) {
            if (route.getId() != null && route.getId().equals(routeId)) {
                return route;
            }
        }
        return null;
    }
}
