// The school server stand-in's routes of fees: templates, class fee structures, payments, receipts, reports.
package com.norneto.schools.server;

public class FeeRoutes {

    static void register(SchoolServer server, SchoolState state) {
    }
}
