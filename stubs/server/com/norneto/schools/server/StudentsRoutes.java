// The school server stand-in's routes of students, classes and groups, attendance, time tables, QR codes and reports.
package com.norneto.schools.server;

public class StudentsRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
