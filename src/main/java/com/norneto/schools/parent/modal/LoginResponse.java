/*
 * Carries the result of a parent's login: a status flag, the token, the school and its profile,
 * the parent and the children, each returned as stored.
 */
package com.norneto.schools.parent.modal;

import java.util.List;

/**
 * A parent's login (or profile refresh): the token, the school, the parent and the children.
 */
public class LoginResponse extends BaseResponse {
    private boolean status;
    private String token;
    private School school;
    private SchoolProfile schoolProfile;
    private Parent parent;
    private List<Child> children;

    /**
     * Named getStatus rather than isStatus; the flag reads false when unset.
     */
    public boolean getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public School getSchool() {
        return this.school;
    }

    public SchoolProfile getSchoolProfile() {
        return this.schoolProfile;
    }

    public Parent getParent() {
        return this.parent;
    }

    public List<Child> getChildren() {
        return this.children;
    }
}
