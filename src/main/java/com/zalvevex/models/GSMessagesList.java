package com.zalvevex.models;

import java.util.List;

/**
 * Data provider for the messages of a conversation.
 */

public interface GSMessagesList {
    long getConversationId();

    /**
     * Messages of the conversation identified by getConversationId.
     */
    List<GSMessage> getMessages();
}
