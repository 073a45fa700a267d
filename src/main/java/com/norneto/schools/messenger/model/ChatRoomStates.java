package com.norneto.schools.messenger.model;

import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's ChatRoomState of every chat room, kept in the AppContext cache. The static methods
 * read that cache, change it and store it again.
 */
public class ChatRoomStates {
    private List<ChatRoomState> chatRoomStates;

    private List<ChatRoomState> getChatRoomStates() {
        if (this.chatRoomStates == null) {
            this.chatRoomStates = new ArrayList<>();
        }
        return this.chatRoomStates;
    }

    /**
     * The state of this room, or null when nothing is known of it.
     */
    public ChatRoomState getChatRoomStateById(Long chatRoomId) {
        for (ChatRoomState state : getChatRoomStates()) {
            if (state.getChatRoomId() != null && state.getChatRoomId().equals(chatRoomId)) {
                return state;
            }
        }
        return null;
    }

    private ChatRoomState getOrCreate(Long chatRoomId) {
        ChatRoomState state = getChatRoomStateById(chatRoomId);
        if (state == null) {
            state = new ChatRoomState(chatRoomId);
            getChatRoomStates().add(state);
        }
        return state;
    }

    /**
     * A copy without the states that hold nothing (no unread messages and no recent message).
     */
    public ChatRoomStates compress() {
        ChatRoomStates compressed = new ChatRoomStates();
        for (ChatRoomState state : getChatRoomStates()) {
            if (state.getUnreadMessages() > 0 || state.getRecentMessage() != null) {
                compressed.getChatRoomStates().add(state);
            }
        }
        return compressed;
    }

    private static ChatRoomStates load() {
        ChatRoomStates states = AppContext.getChatRoomStatesCache();
        return states != null ? states : new ChatRoomStates();
    }

    /**
     * Sets the room's unread count to unreadMessages (0 marks the room as read).
     */
    public static void addUnreadMessage(Long chatRoomId, int unreadMessages) {
        ChatRoomStates states = load();
        states.getOrCreate(chatRoomId).setUnreadMessages(unreadMessages);
        AppContext.setChatRoomStatesCache(states);
    }

    public static int getUnreadMessageCount(Long chatRoomId) {
        ChatRoomState state = load().getChatRoomStateById(chatRoomId);
        return state != null ? state.getUnreadMessages() : 0;
    }

    /**
     * Records the message as its room's recent message when it is newer than the one known, and
     * counts it as unread when countAsUnread. A message without a room id is ignored.
     */
    public static void processMostRecentMessage(ChatMessage chatMessage, boolean countAsUnread) {
        if (chatMessage.getChatRoomId() == null) {
            return;
        }
        ChatRoomStates states = load();
        ChatRoomState state = states.getOrCreate(chatMessage.getChatRoomId());
        if (state.getRecentMessageAt() == null
                || (chatMessage.getCreatedAt() != null && chatMessage.getCreatedAt().after(state.getRecentMessageAt()))) {
            state.setRecentMessage(chatMessage.getDisplayMessage(), chatMessage.getCreatedAt());
        }
        if (countAsUnread) {
            state.setUnreadMessages(state.getUnreadMessages() + 1);
        }
        AppContext.setChatRoomStatesCache(states);
    }

    /**
     * The newer of the room's own recent message and the one recorded here, shortened as
     * ChatRoom.getTrimmedRecentMessage does. With neither, an italic HTML note is returned.
     */
    public static String getTrimmedRecentMessage(ChatRoom chatRoom) {
        String message = chatRoom.getRecentMessage();
        ChatRoomState state = load().getChatRoomStateById(chatRoom.getId());
        if (state != null && state.getRecentMessage() != null && (chatRoom.getRecentMessageAt() == null
                || (state.getRecentMessageAt() != null && state.getRecentMessageAt().after(chatRoom.getRecentMessageAt())))) {
            message = state.getRecentMessage();
        }
        return StringUtil.hasText(message) ? ChatRoom.trim(message) : "<i>No messages yet</i>";
    }
}
