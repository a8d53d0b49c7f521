/*
 * Loads a single notification from "/api/notification/" and returns it as a GSNotification model
 * rather than as a wrapper response.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.models.GSNotification;

public class GetNotificationInfoApiMethod extends ApiMethod {
    @Override
    public GSNotification getResponse(String json) {
        // fixedMatchId() runs on the freshly parsed notification. Callers receive whatever it
        // returns, not the raw Gson result.
        return gson.fromJson(json, GSNotification.class).fixedMatchId();
    }

    @Override
    public String URL() {
        return "/api/notification/";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 102:
                return R.string.match_not_found;
        }
        return R.string.unknown_error;
    }
}
