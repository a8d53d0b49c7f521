/*
 * Searches stadiums at "/api/buildings/search" and parses the reply into the same StadiumsResponse
 * that the nearest-stadiums request uses.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.StadiumsResponse;

public class SearchStadiumsApiMethod extends ApiMethod {
    @Override
    public StadiumsResponse getResponse(String json) {
        return gson.fromJson(json, StadiumsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/buildings/search";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // 103 maps to bad_request_params and 101 to you_are_not_authorized; any other value gives
        // unknown_error.
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
