// The school server stand-in's routes of daily diary, home work, daily activities and student leaves.
package com.norneto.schools.server;

public class DiaryRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
