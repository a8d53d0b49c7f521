/*
 * Calls "/api/logout" and parses the reply into a LogoutResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.LogoutResponse;

public class LogoutApiMethod extends ApiMethod {
    @Override
    public LogoutResponse getResponse(String json) {
        return gson.fromJson(json, LogoutResponse.class);
    }

    @Override
    public String URL() {
        return "/api/logout";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Every error code, including 101, maps to unknown_error here.
        return R.string.unknown_error;
    }
}
