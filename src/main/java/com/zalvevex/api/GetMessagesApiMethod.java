/*
 * Fetches a club's chat history. URL() gives the endpoint path, getResponse parses the server JSON
 * into a MessagesResponse with the inherited gson, and getErrorMessage turns server error codes
 * into string resource ids.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MessagesResponse;

public class GetMessagesApiMethod extends ApiMethod {
    @Override
    public MessagesResponse getResponse(String json) {
        return gson.fromJson(json, MessagesResponse.class);
    }

    @Override
    public String URL() {
        return "/api/club/chat";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Codes 502, 103 and 101 get their own messages; any other code falls through to
        // unknown_error.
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
