/*
 * Describes the request for one club, whose alias is fixed at construction and appended to the
 * path, returning a ClubResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ClubResponse;

public class GetClubInfoApiMethod extends ApiMethod {

    private long alias;

    public GetClubInfoApiMethod(long alias) {
        this.alias = alias;
    }

    @Override
    public String URL() {
        // The long is concatenated directly, so alias 15 gives /api/clubs/15, and a negative alias
        // keeps its minus sign.
        return "/api/clubs/" + alias;
    }

    @Override
    public ClubResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, ClubResponse.class);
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
