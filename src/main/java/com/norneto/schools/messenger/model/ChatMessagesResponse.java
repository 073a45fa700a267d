/*
 * A reply holding a chat room's messages. getMessages replaces a missing list with an empty one
 * and keeps it, so later calls return that same list.
 */
package com.norneto.schools.messenger.model;

import com.norneto.schools.parent.modal.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a chat room's messages.
 */
public class ChatMessagesResponse extends BaseResponse {
    private List<ChatMessage> messages;

    /**
     * Never null.
     */
    public List<ChatMessage> getMessages() {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        return this.messages;
    }
}
