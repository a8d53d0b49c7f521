package com.zalvevex.api.response;

import com.zalvevex.models.GSMessage;

import java.util.List;

/**
 * Holds a conversation id, a last message id and messages. Both ids default to 0 when never set.
 */
public class SendMessageResponse extends ApiResponse {
	
	private long conversation_id;
	private long lastMessageId;
	/**
	 * Getter returns the stored list, not a copy.
	 */
	private List<GSMessage> messages;

	/**
	 * @return the conversation_id
	 */
	public long getConversation_id() {
		return conversation_id;
	}
	/**
	 * @param conversation_id the conversation_id to set
	 */
	public void setConversation_id(long conversation_id) {
		this.conversation_id = conversation_id;
	}

	/**
	 * @return the lastMessageId
	 */
	public long getLastMessageId() {
		return lastMessageId;
	}
	/**
	 * @param lastMessageId the lastMessageId to set
	 */
	public void setLastMessageId(long lastMessageId) {
		this.lastMessageId = lastMessageId;
	}
	/**
	 * @return the messages
	 */
	public List<GSMessage> getMessages() {
		return messages;
	}
	/**
	 * @param messages the messages to set
	 */
	public void setMessages(List<GSMessage> messages) {
		this.messages = messages;
	}
}
