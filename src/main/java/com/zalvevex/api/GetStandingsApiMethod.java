/*
 * Requests "/api/allstandings" and parses the JSON into a StandingsResponse. Error codes are
 * turned into string resource ids for display.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.StandingsResponse;

public class GetStandingsApiMethod extends ApiMethod {
    @Override
    public StandingsResponse getResponse(String json) {
        return gson.fromJson(json, StandingsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/allstandings";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
            // Code 900 is the only one in this table that maps to no_data; 103 and 101 use the
            // shared messages, and other codes give unknown_error.
            case 900:
                return R.string.no_data;
        }
        return R.string.unknown_error;
    }
}
