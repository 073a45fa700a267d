package com.norneto.schools.messenger.model;

import com.norneto.schools.schooluser.modal.UserType;

import java.sql.Timestamp;

/**
 * A member of a chat room, told apart by user type and id. lastModifiedTime is when the member's
 * picture last changed.
 */
public class ChatRoomUser {
    private UserType userType;
    private Long userId;
    private String name;
    private Timestamp lastModifiedTime;

    public UserType getUserType() {
        return this.userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public Timestamp getLastModifiedTime() {
        return this.lastModifiedTime;
    }
}
