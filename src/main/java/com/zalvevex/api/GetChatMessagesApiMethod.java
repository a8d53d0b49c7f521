/*
 * Describes the chat-messages request; the path names no chat, so selection can only travel in the
 * form parameters given to init, and the reply parses into MessagesResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MessagesResponse;

public class GetChatMessagesApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/chat";
    }

    @Override
    public MessagesResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, MessagesResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
        }

        return R.string.unknown_error;
    }
}
