package com.norneto.schools.messenger.model;

import com.norneto.schools.schooluser.modal.UserType;

import java.sql.Timestamp;

/**
 * Request body that posts a chat message to a room. recentMessageAt is the time of the newest
 * message the sender has, so the reply can bring the messages since then.
 */
public class ChatMessageRequest {
    private Long chatRoomId;
    private String message;
    private UserType senderUserType;
    private Long senderUserId;
    private Timestamp recentMessageAt;

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderUserType(UserType senderUserType) {
        this.senderUserType = senderUserType;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setRecentMessageAt(Timestamp recentMessageAt) {
        this.recentMessageAt = recentMessageAt;
    }
}
