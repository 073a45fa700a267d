// The school server stand-in's routes of transport administration: drivers, routes, stops, route students (parent and school-user apps).
package com.norneto.schools.server;

public class TransportAdminRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
