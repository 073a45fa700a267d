/*
 * Holds a login reply that is read only through getters; nothing in this class assigns a field, so
 * each stays null, and status false, until other code fills it. token, schoolUser,
 * registeredClasses and assignedClassIds match the four arguments of SchoolUserProfile's
 * constructor, and userPermissions and approverUserId match its setters.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolProfile;

import java.util.List;

/**
 * Reply to a school user's or bus driver's login. status tells whether the login worked; on
 * failure the reason is in getError.
 */
public class LoginResponse extends BaseResponse {
    private boolean status;
    private String token;
    private GenericUser schoolUser;
    private List<RegisteredClass> registeredClasses;
    private List<Long> assignedClassIds;
    private UserPermissions userPermissions;
    private Long approverUserId;
    private School school;
    private SchoolProfile schoolProfile;

    public boolean getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public GenericUser getSchoolUser() {
        return this.schoolUser;
    }

    /**
     * Unlike SchoolUserProfile.getRegisteredClasses, this returns null when the list was never
     * set.
     */
    public List<RegisteredClass> getRegisteredClasses() {
        return this.registeredClasses;
    }

    public List<Long> getAssignedClassIds() {
        return this.assignedClassIds;
    }

    public UserPermissions getUserPermissions() {
        return this.userPermissions;
    }

    public Long getApproverUserId() {
        return this.approverUserId;
    }

    public School getSchool() {
        return this.school;
    }

    public SchoolProfile getSchoolProfile() {
        return this.schoolProfile;
    }
}
