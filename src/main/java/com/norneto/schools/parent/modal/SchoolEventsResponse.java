/*
 * Wraps the list of school events a response carries; the no-argument constructor leaves the list
 * null.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

public class SchoolEventsResponse extends BaseResponse {
    private List<SchoolEvent> schoolEvents;

    public SchoolEventsResponse() {
    }

    public SchoolEventsResponse(List<SchoolEvent> schoolEvents) {
        this.schoolEvents = schoolEvents;
    }

    public List<SchoolEvent> getSchoolEvents() {
        return this.schoolEvents;
    }
}
