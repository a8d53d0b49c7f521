package com.zalvevex.api.response;

import com.zalvevex.models.GSConversation;

/**
 * Wraps one GSConversation; content is null unless setContent is called.
 */
public class MessagesResponse extends ApiResponse {

	private GSConversation content;

	/**
	 * @return the content
	 */
	public GSConversation getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(GSConversation content) {
		this.content = content;
	}
}
