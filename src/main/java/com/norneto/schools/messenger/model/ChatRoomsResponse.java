/*
 * Holds chat rooms on top of BaseResponse's shared fields. The list is made on the first read and
 * stored, so later reads return that same list and additions to it are kept.
 */
package com.norneto.schools.messenger.model;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's chat rooms.
 */
public class ChatRoomsResponse extends BaseResponse {
    private List<ChatRoom> chatRooms;

    /**
     * Never null.
     */
    public List<ChatRoom> getChatRooms() {
        if (this.chatRooms == null) {
            this.chatRooms = new ArrayList<>();
        }
        return this.chatRooms;
    }
}
