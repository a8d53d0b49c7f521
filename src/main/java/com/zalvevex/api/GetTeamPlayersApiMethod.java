/*
 * Loads a club's people from "/api/club/persons" and parses them into a PersonsResponse. Server
 * error codes are mapped to string resources.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.PersonsResponse;

public class GetTeamPlayersApiMethod extends ApiMethod {

    @Override
    public PersonsResponse getResponse(String json) {
        return gson.fromJson(json, PersonsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/club/persons";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 502:
                return R.string.club_not_found;
            // Here 103 maps to incorrect_request, whereas most methods in this package map 103 to
            // bad_request_params.
            case 103:
                return R.string.incorrect_request;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
