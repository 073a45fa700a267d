/*
 * Read-only model of the school user's dashboard reply. It has private fields with getters only
 * and no setters, so all values come from the response as parsed. Unlike some other responses
 * here, none of these getters swaps a null for an empty list, so callers must check each part.
 */
package com.norneto.schools.schooluser.modal;

import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.security.UserPermissions;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolProfile;

import java.util.List;

/**
 * A school user's dashboard: the user with the classes and permissions, the school, the stats,
 * events and holidays, and whether the app should be updated. Parts the server leaves out are
 * null.
 */
public class DashboardResponse extends BaseResponse {
    private AppUpdate appUpdate;
    private GenericUser schoolUser;
    /**
     * Two separate lists: full RegisteredClass objects here, and plain class ids in
     * assignedClassIds.
     */
    private List<RegisteredClass> registeredClasses;
    private List<Long> assignedClassIds;
    private UserPermissions userPermissions;
    private Long approverUserId;
    private School school;
    private SchoolProfile schoolProfile;
    private SchoolStats schoolStats;
    /**
     * Events and holidays share the SchoolEvent type. Which list an item sits in is the only thing
     * that tells them apart.
     */
    private List<SchoolEvent> schoolEvents;
    private List<SchoolEvent> schoolHolidays;

    public AppUpdate getAppUpdate() {
        return this.appUpdate;
    }

    public GenericUser getSchoolUser() {
        return this.schoolUser;
    }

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

    public SchoolStats getSchoolStats() {
        return this.schoolStats;
    }

    public List<SchoolEvent> getSchoolEvents() {
        return this.schoolEvents;
    }

    public List<SchoolEvent> getSchoolHolidays() {
        return this.schoolHolidays;
    }
}
