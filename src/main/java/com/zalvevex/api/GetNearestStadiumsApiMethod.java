/*
 * Requests stadiums from "/api/buildings/nearest" and parses the reply into a StadiumsResponse,
 * the same response class that SearchStadiumsApiMethod uses.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.StadiumsResponse;

public class GetNearestStadiumsApiMethod extends ApiMethod {
    @Override
    public StadiumsResponse getResponse(String json) {
        return gson.fromJson(json, StadiumsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/buildings/nearest";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // The two known codes are 103 (bad_request_params) and 101 (you_are_not_authorized);
        // anything else gives unknown_error.
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
