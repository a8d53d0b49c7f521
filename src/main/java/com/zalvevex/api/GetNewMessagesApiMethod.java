/*
 * Polls "/api/club/updatechat" and parses the reply into a NewMessagesResponse. Its error table
 * matches GetMessagesApiMethod, but the endpoint and response type are its own.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.NewMessagesResponse;

public class GetNewMessagesApiMethod extends ApiMethod {
    @Override
    public NewMessagesResponse getResponse(String json) {
        return gson.fromJson(json, NewMessagesResponse.class);
    }

    @Override
    public String URL() {
        return "/api/club/updatechat";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // 502 maps to club_not_found, 103 to bad_request_params and 101 to you_are_not_authorized;
        // every other code gives unknown_error.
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
