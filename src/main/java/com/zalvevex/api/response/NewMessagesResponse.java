package com.zalvevex.api.response;

import com.zalvevex.models.GSMessage;

import java.util.List;

public class NewMessagesResponse extends ApiResponse {

	/**
	 * Defaults to 0 when never set. It is stored as given and not computed from messages.
	 */
	private long lastMessageId;
	private List<GSMessage> messages;
	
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
