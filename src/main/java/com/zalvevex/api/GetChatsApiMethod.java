/*
 * Describes the chat-list request, parsed into ChatsResponse, with codes 101 and 103 mapped to the
 * not-authorized and bad-params messages and all others to unknown_error.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ChatsResponse;

public class GetChatsApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/chats";
    }

    @Override
    public ChatsResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, ChatsResponse.class);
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
