// The school server stand-in's routes of live chat (messenger routes) and settings, contact and help.
package com.norneto.schools.server;

public class ChatRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
