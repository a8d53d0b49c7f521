/*
 * Requests "/api/mychamps" and parses the JSON reply into a TournamentsResponse using the
 * inherited gson instance.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.TournamentsResponse;

public class GetMyTournamentsApiMethod extends ApiMethod {
    @Override
    public TournamentsResponse getResponse(String json) {
        return gson.fromJson(json, TournamentsResponse.class);
    }

    @Override
    public String URL() {
        return "/api/mychamps";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Only code 101 is mapped here; every other code, whatever its value, returns
        // unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
