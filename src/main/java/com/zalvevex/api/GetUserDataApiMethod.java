/*
 * Loads the signed-in user's data from "/api/viewer". It accepts two JSON shapes and always hands
 * back a UserDataResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.UserDataNoPersonResponse;
import com.zalvevex.api.response.UserDataResponse;

public class GetUserDataApiMethod extends ApiMethod {
    @Override
    public UserDataResponse getResponse(String json) {
        // Parsing first tries the full UserDataResponse. Any exception triggers a second parse as
        // UserDataNoPersonResponse, which is wrapped by a UserDataResponse constructor. An
        // exception from that second parse is not caught.
        try {
            return gson.fromJson(json, UserDataResponse.class);
        } catch (Exception ex) {
            return new UserDataResponse(gson.fromJson(json, UserDataNoPersonResponse.class));
        }
    }

    @Override
    public String URL() {
        return "/api/viewer";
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
