/*
 * Requests a password reminder from "/api/auth/forgot" and parses the answer into a
 * ForgotResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ForgotResponse;

public class RemindPasswordApiMethod extends ApiMethod {
    @Override
    public ForgotResponse getResponse(String json) {
        return gson.fromJson(json, ForgotResponse.class);
    }

    @Override
    public String URL() {
        return "/api/auth/forgot";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // This table uses the 200-range codes: 200 maps to you_are_already_authorized, 201 to
        // user_not_found and 202 to email_is_not_verified; other codes give unknown_error.
        switch (errorCode) {
            case 200:
                return R.string.you_are_already_authorized;
            case 201:
                return R.string.user_not_found;
            case 202:
                return R.string.email_is_not_verified;
        }
        return R.string.unknown_error;
    }

}
