/*
 * Posts a chat message to "/api/chat/message" and parses the server's reply into a
 * SendMessageResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SendMessageResponse;

public class SendChatMessageApiMethod extends ApiMethod {

    @Override
    public SendMessageResponse getResponse(String json) {
        return gson.fromJson(json, SendMessageResponse.class);
    }

    @Override
    public String URL() {
        return "/api/chat/message";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // The table is the same as for club chat messages: 502 gives club_not_found, 103
        // bad_request_params and 101 you_are_not_authorized.
        switch (errorCode) {
            case 502:
                return R.string.club_not_found;
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
