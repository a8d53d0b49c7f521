/*
 * Calls "/api/unfollow" and parses the reply into a ResultResponse. Its error table lives in a
 * static method.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ResultResponse;

public class UnfollowApiMethod extends ApiMethod {

    @Override
    public ResultResponse getResponse(String json) {
        return gson.fromJson(json, ResultResponse.class);
    }

    @Override
    public String URL() {
        return "/api/unfollow";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // This delegates to the static mapper, so the instance method and static callers always
        // return the same message for a given code.
        return getErrorMessageFromCode(errorCode);
    }

    /**
     * Other code can call this static method without creating an instance. Here 101 maps to
     * access_denied, unlike the you_are_not_authorized used elsewhere, and unlisted codes give
     * unknown_error.
     */
    public static int getErrorMessageFromCode(int errorCode) {
        switch (errorCode) {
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
