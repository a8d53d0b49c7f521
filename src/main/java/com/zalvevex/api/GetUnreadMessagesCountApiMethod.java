/*
 * Asks "/api/chatstats/unreadmessages" for the unread message count and parses it into an
 * UnreadMessagesResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.UnreadMessagesResponse;

public class GetUnreadMessagesCountApiMethod extends ApiMethod {
    @Override
    public UnreadMessagesResponse getResponse(String json) {
        return gson.fromJson(json, UnreadMessagesResponse.class);
    }

    @Override
    public String URL() {
        return "/api/chatstats/unreadmessages";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Same two-code table as the unread-chats method: 103 gives bad_request_params, 101 gives
        // you_are_not_authorized, and anything else gives unknown_error.
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
