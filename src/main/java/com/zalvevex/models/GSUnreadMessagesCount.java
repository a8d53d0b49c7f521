/*
 * Pairs a conversation id with an unread count, both plain ints read and written through getters
 * and setters.
 */
package com.zalvevex.models;

import java.io.Serializable;

public class GSUnreadMessagesCount implements Serializable {
    private int conversation_id;
    private int unread_count;

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
}
