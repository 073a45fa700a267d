// The school server stand-in's transport-app routes (/rest/api/v1/transport).
package com.norneto.schools.server;

import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.parent.modal.ChildTransport;
import com.norneto.schools.schooluser.modal.UserType;
import com.norneto.schools.transport.modal.StudentTransport;
import com.norneto.schools.transport.modal.StudentTransportResponse;

import java.util.ArrayList;
import java.util.List;

import static com.norneto.schools.server.SchoolServer.API;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;

public class TransportRoutes {

    static final String TRANSPORT = API + "/transport";

    // The driver logs in and gets the dashboard in the school user's shapes.
    static void register(SchoolServer server, SchoolState state) {
        server.open("GET", TRANSPORT + "/login.json", request -> SchoolUserRoutes.login(state, request));
        server.secured("GET", TRANSPORT + "/dashboard.json", request -> SchoolUserRoutes.dashboard(state, request));

        // The routes the logged-in driver drives.
        server.secured("GET", TRANSPORT + "/routes.json", request -> {
            if (request.account.userType != UserType.SCHOOL_BUS_DRIVER) {
                return failure("Only drivers have routes !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
            }
            return TransportAdminRoutes.routes(state, request.account.userId);
        });
        // A route's students with their stops and parents (the Route Students page).
        server.secured("GET", TRANSPORT + "/transport/routes/students.json", request ->
                TransportAdminRoutes.routeStudents(state, request.longParam("routeId")));
        // The same students in the short form of the route details' Route Students page.
        server.secured("GET", TRANSPORT + "/routes/students.json", request -> {
            List<StudentTransport> students = new ArrayList<>();
            for (ChildTransport student : TransportAdminRoutes.routeStudents(state, request.longParam("routeId")).getStudents()) {
                students.add(reply(StudentTransport.class, "studentId", student.getId(), "studentName", student.getName(),
                        "gender", student.getGender(), "registeredClassFullName", student.getRegisteredClassFullName(),
                        "lastModifiedTime", student.getLastModifiedTime()));
            }
            return reply(StudentTransportResponse.class, "success", true, "studentTransports", students);
        });
    }
}
