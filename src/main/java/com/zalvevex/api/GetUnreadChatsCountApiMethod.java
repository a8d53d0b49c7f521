/*
 * Asks "/api/chat/unreadchats" for the number of unread chats and parses the answer into an
 * UnreadChatsResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.UnreadChatsResponse;

public class GetUnreadChatsCountApiMethod extends ApiMethod {
    @Override
    public UnreadChatsResponse getResponse(String json) {
        return gson.fromJson(json, UnreadChatsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/chat/unreadchats";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Only 103 and 101 have specific messages; all other codes return unknown_error.
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
