package com.norneto.schools.messenger.model;

import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.UserType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat room: its name and subject, its members, and its most recent message. A room of exactly
 * two members is a private chat.
 */
public class ChatRoom implements Identity {

    /**
     * Longest subject or message snippet shown in a list, before "..." is added.
     */
    private static final int SNIPPET_LENGTH = 50;

    private Long id;
    private String chatRoomName;
    private String subject;
    private String recentMessage;
    private Timestamp recentMessageAt;
    private Timestamp createdAt;
    private List<ChatRoomUser> chatRoomUsers;

    public Long getId() {
        return this.id;
    }

    @Override
    public Long getUniqueId() {
        return this.id;
    }

    public String getRecentMessage() {
        return this.recentMessage;
    }

    public Timestamp getRecentMessageAt() {
        return this.recentMessageAt;
    }

    public Timestamp getCreatedAt() {
        return this.createdAt;
    }

    private List<ChatRoomUser> getChatRoomUsers() {
        if (this.chatRoomUsers == null) {
            this.chatRoomUsers = new ArrayList<>();
        }
        return this.chatRoomUsers;
    }

    /**
     * The member with this type and id, or null.
     */
    public ChatRoomUser getChatRoomUser(UserType userType, Long userId) {
        for (ChatRoomUser user : getChatRoomUsers()) {
            if (user.getUserType() == userType && user.getUserId() != null && user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * In a private chat, the member who is not the logged-in user; null for any other room.
     */
    public ChatRoomUser getPrivateChatPartner() {
        if (getChatRoomUsers().size() != 2) {
            return null;
        }
        GenericUser me = AppContext.getLoggedInUser();
        for (ChatRoomUser user : getChatRoomUsers()) {
            if (user.getUserType() != me.getUserType() || user.getUserId() == null || !user.getUserId().equals(me.getUserId())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The partner's name for a private chat, else the room's own name.
     */
    public String deriveChatRoomName() {
        ChatRoomUser partner = getPrivateChatPartner();
        if (partner != null && StringUtil.hasText(partner.getName())) {
            return partner.getName();
        }
        return this.chatRoomName;
    }

    public String getTrimmedSubject() {
        return trim(this.subject);
    }

    public String getTrimmedRecentMessage() {
        return trim(this.recentMessage);
    }

    /**
     * At most SNIPPET_LENGTH characters, with "..." when cut; null gives "".
     */
    static String trim(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        return trimmed.length() > SNIPPET_LENGTH ? trimmed.substring(0, SNIPPET_LENGTH) + "..." : trimmed;
    }
}
