// The school server stand-in's routes of home screens, profiles, notifications, thoughts for the day, push notifications, app update and error reports.
package com.norneto.schools.server;

public class HomeRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
