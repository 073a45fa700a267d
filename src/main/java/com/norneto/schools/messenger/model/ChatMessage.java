package com.norneto.schools.messenger.model;

import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.schooluser.modal.UserType;

import java.sql.Timestamp;

/**
 * One message of a chat room: who sent it, when, and whether it was deleted since.
 */
public class ChatMessage implements Identity {
    private Long id;
    private Long chatRoomId;
    private UserType userType;
    private Long userId;
    private String message;
    private Timestamp createdAt;
    private boolean deleted;

    public Long getId() {
        return this.id;
    }

    @Override
    public Long getUniqueId() {
        return this.id;
    }

    public Long getChatRoomId() {
        return this.chatRoomId;
    }

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public String getMessage() {
        return this.message;
    }

    public Timestamp getCreatedAt() {
        return this.createdAt;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * What the chat shows: the text, or a note in place of a deleted message.
     */
    public String getDisplayMessage() {
        return this.deleted ? "This message was deleted" : this.message;
    }
}
