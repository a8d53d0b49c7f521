package com.zalvevex.api.response;

import com.zalvevex.models.GSUnreadMessagesCount;

import java.util.Map;

public class UnreadMessagesResponse extends ApiResponse {

	/**
	 * Unread counts keyed by string; null unless setResult is called.
	 */
	private Map<String, GSUnreadMessagesCount> result;
	
	/**
	 * @return the result
	 */
	public Map<String, GSUnreadMessagesCount> getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(Map<String, GSUnreadMessagesCount> result) {
		this.result = result;
	}

}
