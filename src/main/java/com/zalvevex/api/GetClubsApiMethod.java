/*
 * Describes the club-list request at a fixed path, parsed into ClubsResponse; codes 101 and 103
 * get specific messages and everything else gets unknown_error.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ClubsResponse;

public class GetClubsApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/clubs";
    }

    @Override
    public ClubsResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, ClubsResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
        }

        return R.string.unknown_error;
    }
}
