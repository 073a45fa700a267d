package com.norneto.schools.transport.modal;

import com.norneto.schools.parent.modal.Gender;

import java.sql.Timestamp;

/**
 * A student riding a route, as listed for the route: name, gender, class, and when the picture
 * last changed.
 */
public class StudentTransport {
    private Long studentId;
    private String studentName;
    private Gender gender;
    private String registeredClassFullName;
    private Timestamp lastModifiedTime;

    public Long getStudentId() {
        return this.studentId;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public Gender getGender() {
        return this.gender;
    }

    public String getRegisteredClassFullName() {
        return this.registeredClassFullName;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }
}
