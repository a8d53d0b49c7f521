/*
 * Describes the follow call, with a fixed path and a ResultResponse reply.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ResultResponse;

public class FollowApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/follow";
    }

    @Override
    public ResultResponse getResponse(String response) {
        return gson.fromJson(response, ResultResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        return getErrorMessageFromCode(error_code);
    }

    /**
     * Static, so the access-denied, not-found and bad-params messages can be looked up without an
     * instance; any other code gives unknown_error.
     */
    public static int getErrorMessageFromCode(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.access_denied;
            case 102:
                return R.string.object_not_found;
            case 103:
                return R.string.bad_request_params;
        }

        return R.string.unknown_error;
    }
}
