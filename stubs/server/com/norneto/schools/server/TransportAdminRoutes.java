// The school server stand-in's routes of transport administration: drivers, routes, stops, route students (parent and school-user apps).
package com.norneto.schools.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildTransport;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.TransportResponse;
import com.norneto.schools.schooluser.modal.NotificationType;
import com.norneto.schools.schooluser.modal.StudentTransportListResponse;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.RoutePointsResponse;
import com.norneto.schools.transport.modal.RoutesResponse;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.SchoolBusDriverResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.norneto.schools.server.SchoolServer.GSON;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class TransportAdminRoutes {

    /** A student put on a route, getting on and off at one of its stops. */
    static class RouteStudent {
        Long studentId;
        Long routeId;
        Long routePointId;

        RouteStudent(Long studentId, Long routeId, Long routePointId) {
            this.studentId = studentId;
            this.routeId = routeId;
            this.routePointId = routePointId;
        }
    }

    /** A notification sent to a route's parents (routeId set) or to the drivers. */
    public static class SentNotification {
        public final Long routeId;
        public final NotificationType notificationType;
        public final String message;
        public final List<String> mobiles;

        SentNotification(Long routeId, NotificationType notificationType, String message, List<String> mobiles) {
            this.routeId = routeId;
            this.notificationType = notificationType;
            this.message = message;
            this.mobiles = mobiles;
        }
    }

    static final String ADMIN = SCHOOL_USER + "/transport";

    static void register(SchoolServer server, SchoolState state) {
        // Drivers: the routes each one drives are worked out from the routes.
        server.secured("GET", ADMIN + "/drivers.json", request -> drivers(state));
        // A new driver gets an account for the transport app; its first password is the mobile number.
        server.secured("POST", ADMIN + "/drivers/save.json", request -> {
            SchoolBusDriver driver = request.body(SchoolBusDriver.class);
            if (driverWithMobile(state, driver.getMobile(), null) != null) {
                return failure("A driver with mobile " + driver.getMobile() + " already exists !!", 0);
            }
            driver.setId(state.nextId());
            state.drivers.add(driver);
            SchoolState.Account account = new SchoolState.Account();
            account.userType = UserType.SCHOOL_BUS_DRIVER;
            account.userId = driver.getId();
            account.password = driver.getMobile();
            state.accounts.add(account);
            return reply(SimpleResponse.class, "success", true, "message",
                    "Driver " + driver.getName() + " added successfully !! Password for the transport app: " + account.password);
        });
        server.secured("POST", ADMIN + "/drivers/update.json", request -> {
            SchoolBusDriver driver = state.driver(request.longParam("driverId"));
            SchoolBusDriver changed = request.body(SchoolBusDriver.class);
            if (driver == null) {
                return failure("Driver does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            if (driverWithMobile(state, changed.getMobile(), driver.getId()) != null) {
                return failure("A driver with mobile " + changed.getMobile() + " already exists !!", 0);
            }
            driver.setFirstName(changed.getFirstName());
            driver.setLastName(changed.getLastName());
            driver.setGender(changed.getGender());
            driver.setMobile(changed.getMobile());
            return reply(SimpleResponse.class, "success", true, "message", "Driver " + driver.getName() + " updated successfully !!");
        });
        server.secured("GET", ADMIN + "/drivers/delete.json", request -> {
            SchoolBusDriver driver = state.driver(request.longParam("driverId"));
            if (driver == null) {
                return failure("Driver does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            state.drivers.remove(driver);
            state.accounts.removeIf(account -> account.userType == UserType.SCHOOL_BUS_DRIVER && account.userId.equals(driver.getId()));
            state.routeDrivers.values().removeIf(driver.getId()::equals);
            return reply(SimpleResponse.class, "success", true, "message", "Driver " + driver.getName() + " deleted successfully !!");
        });

        // Routes: saving or changing one answers with all routes.
        server.secured("GET", ADMIN + "/routes.json", request -> routes(state, null));
        server.secured("POST", ADMIN + "/routes/save.json", request -> {
            Route route = request.body(Route.class);
            if (state.driver(request.longParam("driverId")) == null) {
                return failure("Driver is required !!", 0);
            }
            route.setId(state.nextId());
            state.routes.add(route);
            state.routeDrivers.put(route.getId(), request.longParam("driverId"));
            return routes(state, null);
        });
        server.secured("POST", ADMIN + "/routes/update.json", request -> {
            Route route = route(state, request.longParam("routeId"));
            Route changed = request.body(Route.class);
            if (route == null) {
                return failure("Route does not exist !!", 0);
            }
            if (state.driver(request.longParam("driverId")) == null) {
                return failure("Driver is required !!", 0);
            }
            route.setRouteName(changed.getRouteName());
            route.setRouteCode(changed.getRouteCode());
            route.setStartingPoint(changed.getStartingPoint());
            route.setEndingPoint(changed.getEndingPoint());
            route.setVehicleNumber(changed.getVehicleNumber());
            state.routeDrivers.put(route.getId(), request.longParam("driverId"));
            return routes(state, null);
        });
        server.secured("GET", ADMIN + "/routes/delete.json", request -> {
            Route route = route(state, request.longParam("routeId"));
            if (route == null) {
                return failure("Route does not exist !!", 0);
            }
            state.routes.remove(route);
            state.routePoints.remove(route.getId());
            state.routeDrivers.remove(route.getId());
            state.routeStudents.removeIf(rider -> rider.routeId.equals(route.getId()));
            return reply(SimpleResponse.class, "success", true, "message", "Route " + route.getRouteName() + " deleted successfully !!");
        });

        // Stops of a route, in the order of their pickup times.
        server.secured("GET", ADMIN + "/routes/points.json", request ->
                reply(RoutePointsResponse.class, "success", true, "routePoints", points(state, request.longParam("routeId"))));
        server.secured("POST", ADMIN + "/routes/points/save.json", request -> {
            Route route = route(state, request.longParam("routeId"));
            RoutePoint point = request.body(RoutePoint.class);
            if (route == null) {
                return failure("Route does not exist !!", 0);
            }
            point.setId(state.nextId());
            state.routePoints.computeIfAbsent(route.getId(), id -> new ArrayList<>()).add(point);
            return reply(SimpleResponse.class, "success", true, "message", "Route point " + point.getPointName() + " added to " + route.getRouteName() + " !!");
        });
        server.secured("POST", ADMIN + "/routes/points/update.json", request -> {
            RoutePoint point = point(state, request.longParam("routePointId"));
            RoutePoint changed = request.body(RoutePoint.class);
            if (point == null) {
                return failure("Route point does not exist !!", 0);
            }
            point.setPointName(changed.getPointName());
            point.setPickupTime(minutes(changed, "pickupTime"));
            point.setDropTime(minutes(changed, "dropTime"));
            return reply(SimpleResponse.class, "success", true, "message", "Route point " + point.getPointName() + " updated !!");
        });
        // A stop that students still use stays.
        server.secured("GET", ADMIN + "/routes/points/delete.json", request -> {
            RoutePoint point = point(state, request.longParam("routePointId"));
            if (point == null) {
                return failure("Route point does not exist !!", 0);
            }
            for (RouteStudent rider : state.routeStudents) {
                if (rider.routePointId.equals(point.getId())) {
                    return failure("Students get on at " + point.getPointName() + ": move them to another stop first !!", 0);
                }
            }
            for (List<RoutePoint> points : state.routePoints.values()) {
                points.remove(point);
            }
            return reply(SimpleResponse.class, "success", true, "message", "Route point " + point.getPointName() + " deleted !!");
        });

        // Students of a route; a student rides one route, so adding moves the student from any other.
        server.secured("GET", ADMIN + "/routes/students.json", request -> routeStudents(state, request.longParam("routeId")));
        server.secured("GET", ADMIN + "/routes/students/add.json", request -> {
            Route route = route(state, request.longParam("routeId"));
            RoutePoint point = point(state, request.longParam("routePointId"));
            if (route == null || point == null || !points(state, route.getId()).contains(point)) {
                return failure("Destination is not a stop of this route !!", 0);
            }
            int added = 0;
            for (Long studentId : ids(request.param("studentIds"))) {
                if (state.student(studentId) != null) {
                    state.routeStudents.removeIf(rider -> rider.studentId.equals(studentId));
                    state.routeStudents.add(new RouteStudent(studentId, route.getId(), point.getId()));
                    added++;
                }
            }
            if (added == 0) {
                return failure("At least one Student required!", 0);
            }
            return reply(SimpleResponse.class, "success", true, "message", added + " student(s) added to " + route.getRouteName() + " at " + point.getPointName() + " !!");
        });
        server.secured("GET", ADMIN + "/routes/students/delete.json", request -> {
            Set<Long> studentIds = ids(request.param("studentIds"));
            Long routeId = request.longParam("routeId");
            int before = state.routeStudents.size();
            state.routeStudents.removeIf(rider -> rider.routeId.equals(routeId) && studentIds.contains(rider.studentId));
            return reply(SimpleResponse.class, "success", true, "message", (before - state.routeStudents.size()) + " student(s) removed from the route !!");
        });

        // Notifications: to the parents of a route's students, or to every driver.
        server.secured("GET", ADMIN + "/routes/students/notification.json", request -> {
            Route route = route(state, request.longParam("routeId"));
            List<String> mobiles = route == null ? List.of() : routeStudents(state, route.getId()).getParentMobiles();
            return notify(state, route == null ? null : route.getId(), request, mobiles, "parents of " + (route == null ? "the route" : route.getRouteName()));
        });
        server.secured("GET", ADMIN + "/drivers/notification.json", request ->
                notify(state, null, request, drivers(state).getDriverMobiles(), "drivers"));

        // The parent app's Transport: the child's route, stop and driver.
        server.secured("GET", ParentRoutes.PARENT + "/child/transport.json", request -> {
            Child child = state.student(request.longParam("childId"));
            Parent parent = request.account.userType == UserType.PARENT ? state.parent(request.account.userId) : null;
            if (child == null || parent == null || !child.getParents().contains(parent)) {
                return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            RouteStudent rider = riderOf(state, child.getId());
            if (rider == null) {
                return reply(TransportResponse.class, "success", true);
            }
            Route route = route(state, rider.routeId);
            RoutePoint point = point(state, rider.routePointId);
            SchoolBusDriver driver = state.driver(state.routeDrivers.get(rider.routeId));
            return reply(TransportResponse.class, "success", true, "pointName", point.getPointName(), "routeName", route.getRouteName(),
                    "routeCode", route.getRouteCode(), "pickupTime", point.getPickupTimeString(), "dropTime", point.getDropTimeString(),
                    "driverId", driver == null ? null : driver.getId(), "driverName", driver == null ? null : driver.getName(),
                    "driverMobile", driver == null ? null : driver.getMobile());
        });

    }

    static SchoolBusDriverResponse drivers(SchoolState state) {
        List<SchoolBusDriver> drivers = new ArrayList<>();
        for (SchoolBusDriver driver : state.drivers) {
            List<String> routeNames = new ArrayList<>();
            for (Route route : state.routes) {
                if (driver.getId().equals(state.routeDrivers.get(route.getId()))) {
                    routeNames.add(route.getRouteName());
                }
            }
            drivers.add(reply(SchoolBusDriver.class, "id", driver.getId(), "firstName", driver.getFirstName(), "lastName", driver.getLastName(),
                    "mobile", driver.getMobile(), "gender", driver.getGender(), "routes", routeNames, "lastModifiedTime", driver.getLastModifiedTime()));
        }
        return reply(SchoolBusDriverResponse.class, "success", true, "drivers", drivers);
    }

    /** The school's routes, or those of one driver, each named with its driver. */
    static RoutesResponse routes(SchoolState state, Long driverId) {
        List<Route> routes = new ArrayList<>();
        for (Route route : state.routes) {
            Long routeDriver = state.routeDrivers.get(route.getId());
            if (driverId == null || driverId.equals(routeDriver)) {
                SchoolBusDriver driver = state.driver(routeDriver);
                JsonObject json = GSON.toJsonTree(route).getAsJsonObject();
                json.addProperty("driverName", driver == null ? null : driver.getName());
                routes.add(GSON.fromJson(json, Route.class));
            }
        }
        return reply(RoutesResponse.class, "success", true, "routes", routes);
    }

    /** The students of a route with their stop, its times and their parents. */
    static StudentTransportListResponse routeStudents(SchoolState state, Long routeId) {
        List<ChildTransport> students = new ArrayList<>();
        for (RoutePoint point : points(state, routeId)) {
            for (RouteStudent rider : state.routeStudents) {
                Child student = state.student(rider.studentId);
                if (rider.routeId.equals(routeId) && rider.routePointId.equals(point.getId()) && student != null) {
                    JsonObject json = GSON.toJsonTree(student).getAsJsonObject();
                    Parent father = parentOfType(student, "FATHER");
                    Parent mother = parentOfType(student, "MOTHER");
                    json.addProperty("routeId", routeId);
                    json.addProperty("pointName", point.getPointName());
                    json.addProperty("pickupTime", point.getPickupTimeString());
                    json.addProperty("dropTime", point.getDropTimeString());
                    json.addProperty("fatherName", father == null ? null : father.getName());
                    json.addProperty("fatherMobile", father == null ? null : father.getMobile());
                    json.addProperty("motherName", mother == null ? null : mother.getName());
                    json.addProperty("motherMobile", mother == null ? null : mother.getMobile());
                    students.add(GSON.fromJson(json, ChildTransport.class));
                }
            }
        }
        return reply(StudentTransportListResponse.class, "success", true, "students", students);
    }

    /** A route's stops ordered by pickup time. */
    static List<RoutePoint> points(SchoolState state, Long routeId) {
        List<RoutePoint> points = new ArrayList<>(state.routePoints.getOrDefault(routeId, List.of()));
        points.sort(Comparator.comparing(point -> minutes(point, "pickupTime"), Comparator.nullsLast(Comparator.naturalOrder())));
        return points;
    }

    static Route route(SchoolState state, Long routeId) {
        for (Route route : state.routes) {
            if (route.getId().equals(routeId)) {
                return route;
            }
        }
        return null;
    }

    static RoutePoint point(SchoolState state, Long routePointId) {
        for (List<RoutePoint> points : state.routePoints.values()) {
            for (RoutePoint point : points) {
                if (point.getId().equals(routePointId)) {
                    return point;
                }
            }
        }
        return null;
    }

    static RouteStudent riderOf(SchoolState state, Long studentId) {
        for (RouteStudent rider : state.routeStudents) {
            if (rider.studentId.equals(studentId)) {
                return rider;
            }
        }
        return null;
    }

    /** A stop's pickup or drop time in minutes after midnight (the model keeps no getter for it). */
    private static Integer minutes(RoutePoint point, String field) {
        JsonElement value = GSON.toJsonTree(point).getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? null : value.getAsInt();
    }

    private static Parent parentOfType(Child student, String parentType) {
        for (Parent parent : student.getParents()) {
            if (parent != null && parent.getParentType() != null && parent.getParentType().name().equals(parentType)) {
                return parent;
            }
        }
        return null;
    }

    private static SchoolBusDriver driverWithMobile(SchoolState state, String mobile, Long otherThan) {
        for (SchoolBusDriver driver : state.drivers) {
            if (driver.getMobile() != null && driver.getMobile().equals(mobile) && !driver.getId().equals(otherThan)) {
                return driver;
            }
        }
        return null;
    }

    private static Set<Long> ids(String csv) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }

    private static Object notify(SchoolState state, Long routeId, SchoolServer.Request request, List<String> mobiles, String whom) {
        String message = request.param("message");
        if (message == null || message.trim().isEmpty()) {
            return failure("Message is required!", 0);
        }
        if (mobiles.isEmpty()) {
            return failure("No " + whom + " to send to !!", 0);
        }
        NotificationType type = NotificationType.valueOf(request.param("notificationType"));
        state.transportNotifications.add(new SentNotification(routeId, type, message, new ArrayList<>(new LinkedHashSet<>(mobiles))));
        System.out.println(type + " to " + whom + " " + mobiles + ": " + message);
        return reply(SimpleResponse.class, "success", true, "message", type + " sent to the " + whom + ": "
                + new LinkedHashSet<>(mobiles).size() + " mobile number(s) !!");
    }
}
