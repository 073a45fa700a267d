// The school server stand-in's routes of galleries, holidays and events, documents, articles, videos and trainings.
package com.norneto.schools.server;

public class ContentRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
