/*
 * Requests "/api/notifications" and parses the reply into a NotificationsResponse before handing
 * it on.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.NotificationsResponse;

public class GetNotificationsApiMethod extends ApiMethod {
    @Override
    public NotificationsResponse getResponse(String json) {
        // fixedMatchIds() is chained onto the parsed response, and its return value is what
        // callers receive.
        return gson.fromJson(json, NotificationsResponse.class).fixedMatchIds();
    }

    @Override
    public String URL() {
        return "/api/notifications";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }

}
