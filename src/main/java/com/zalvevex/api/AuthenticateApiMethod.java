/*
 * Describes the login call: a fixed path, an AuthResponse reply and a table that maps login error
 * codes to messages.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.AuthResponse;

public class AuthenticateApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/auth/login";
    }

    @Override
    public AuthResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, AuthResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        return getErrorMessageFromCode(error_code);
    }

    /**
     * Static, so the same table can be used without an instance; code 204 and any unlisted code
     * both yield unknown_error.
     */
    public static int getErrorMessageFromCode(int error_code) {
        switch (error_code) {
            case 200:
                return R.string.you_are_already_authorized;
            case 201:
                return R.string.user_not_found;
            case 202:
                return R.string.email_is_not_verified;
            case 203:
                return R.string.wrong_password;
            case 204:
                return R.string.unknown_error;
        }

        return R.string.unknown_error;
    }
}
