/*
 * Writes user settings to "/api/viewer/settings/set" and parses the reply as a plain ApiResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;

public class SaveUserSettingsApiMethod extends ApiMethod {
    @Override
    public ApiResponse getResponse(String json) {
        return gson.fromJson(json, ApiResponse.class);
    }

    @Override
    public String URL() {
        return "/api/viewer/settings/set";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Only 101 is mapped; every other code gives unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
