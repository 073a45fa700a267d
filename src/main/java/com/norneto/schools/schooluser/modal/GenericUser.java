package com.norneto.schools.schooluser.modal;

import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Parent;

import java.sql.Timestamp;
import java.util.List;

/**
 * A logged-in user of any kind, told apart by userType and userId. roles holds a staff user's
 * role names; the first one is shown as the user's role.
 */
public class GenericUser {

    /**
     * The role name that makes a user a school admin whatever the user type.
     */
    private static final String SCHOOL_ADMIN_ROLE = "SCHOOL_ADMIN";

    private Long userId;
    private UserType userType;
    private String name;
    private String email;
    private String mobile;
    private Gender gender;
    private List<String> roles;
    private Timestamp lastModifiedTime;

    /**
     * The parent as a generic user; only type, id, name and e-mail are copied.
     */
    public GenericUser(Parent parent) {
        this.userType = UserType.PARENT;
        this.userId = parent.getId();
        this.name = parent.getName();
        this.email = parent.getEmail();
    }

    public Long getUserId() {
        return this.userId;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Gender getGender() {
        return this.gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public List<String> getRoles() {
        return this.roles;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public void setLastModifiedTime(Timestamp lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * True for a SCHOOL_ADMIN user, or any user holding the SCHOOL_ADMIN role.
     */
    public boolean hasSchoolAdminRole() {
        return this.userType == UserType.SCHOOL_ADMIN || (this.roles != null && this.roles.contains(SCHOOL_ADMIN_ROLE));
    }

    /**
     * A SCHOOL_STAFF user without the admin role.
     */
    public boolean isNonAdminStaffUser() {
        return this.userType != null && this.userType.isSchoolStaff() && !hasSchoolAdminRole();
    }
}
