/*
 * Describes the vklogin call, which shares AuthResponse with the plain login but has its own error
 * table.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.AuthResponse;

public class AuthenticateVKApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/auth/vklogin";
    }

    @Override
    public AuthResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, AuthResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        // Codes 201 to 203, which have messages in the plain login table, fall through to
        // unknown_error here.
        switch (error_code) {
            case 200:
                return R.string.you_are_already_authorized;
            case 204:
                return R.string.your_vk_account_is_not_linked_with_gs_account;
        }

        return R.string.unknown_error;
    }
}
