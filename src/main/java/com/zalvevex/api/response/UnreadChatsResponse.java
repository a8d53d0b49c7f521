/*
 * Carries one int, newMessagesCount, with a plain getter and setter; it stays 0 when never set.
 */
package com.zalvevex.api.response;

public class UnreadChatsResponse extends ApiResponse {
    private int newMessagesCount;

    public int getNewMessagesCount() {
        return newMessagesCount;
    }

    public void setNewMessagesCount(int newMessagesCount) {
        this.newMessagesCount = newMessagesCount;
    }
}
