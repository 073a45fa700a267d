package com.norneto.schools.schooluser.modal;

/**
 * What the user last logged in with: the school code (which picks the school's server), the user
 * type and the login id. Kept so the login form can be filled again.
 */
public class SchoolContext {
    private String schoolCode;
    private UserType userType;
    private String loginId;

    public SchoolContext(String schoolCode, UserType userType, String loginId) {
        this.schoolCode = schoolCode;
        this.userType = userType;
        this.loginId = loginId;
    }

    public String getSchoolCode() {
        return this.schoolCode;
    }

    public String getLoginId() {
        return this.loginId;
    }
}
