package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing a route's students with their stops; cached per route.
 */
public class StudentTransportResponse extends BaseResponse {
    private List<StudentTransport> studentTransports;

    /**
     * Never null.
     */
    public List<StudentTransport> getStudentTransports() {
        if (studentTransports == null) {
            studentTransports = new ArrayList<>();
        }
        return studentTransports;
    }
}
