// The school server stand-in's routes of teachers, staff, subjects, departments, syllabus, assessments, enquiries, suggestions and surveys.
package com.norneto.schools.server;

public class StaffRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
