// The school server stand-in's transport-app routes (/rest/api/v1/transport).
package com.norneto.schools.server;

import static com.norneto.schools.server.SchoolServer.API;

public class TransportRoutes {

    static final String TRANSPORT = API + "/transport";

    // The driver logs in and gets the dashboard in the school user's shapes.
    static void register(SchoolServer server, SchoolState state) {
        server.open("GET", TRANSPORT + "/login.json", request -> SchoolUserRoutes.login(state, request));
        server.secured("GET", TRANSPORT + "/dashboard.json", request -> SchoolUserRoutes.dashboard(state, request));
    }
}
