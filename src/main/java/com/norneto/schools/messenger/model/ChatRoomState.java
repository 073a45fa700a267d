package com.norneto.schools.messenger.model;

import java.sql.Timestamp;

/**
 * What this device knows of one chat room beyond the server's list: how many messages arrived
 * unread, and the newest message seen.
 */
public class ChatRoomState {
    private Long chatRoomId;
    private int unreadMessages;
    private String recentMessage;
    private Timestamp recentMessageAt;

    ChatRoomState(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    Long getChatRoomId() {
        return this.chatRoomId;
    }

    public int getUnreadMessages() {
        return this.unreadMessages;
    }

    void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    String getRecentMessage() {
        return this.recentMessage;
    }

    Timestamp getRecentMessageAt() {
        return this.recentMessageAt;
    }

    void setRecentMessage(String recentMessage, Timestamp recentMessageAt) {
        this.recentMessage = recentMessage;
        this.recentMessageAt = recentMessageAt;
    }
}
