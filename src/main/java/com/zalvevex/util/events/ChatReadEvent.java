/*
 * Carries a conversation id; the constructor always overwrites the -1 initial value.
 */
package com.zalvevex.util.events;

public class ChatReadEvent {
    public long conversationId = -1L;

    public ChatReadEvent(long conversationId) {
        this.conversationId = conversationId;
    }
}
