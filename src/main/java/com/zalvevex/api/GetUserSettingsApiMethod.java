/*
 * Reads user settings from "/api/viewer/settings" and parses them into a UserSettingsResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.UserSettingsResponse;

public class GetUserSettingsApiMethod extends ApiMethod {
    @Override
    public UserSettingsResponse getResponse(String json) {
        return gson.fromJson(json, UserSettingsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/viewer/settings";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Only 101 has its own message; every other code yields unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
