/*
 * Runs a tournament search against "/api/search" and parses the results into a
 * TournirSearchResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.TournirSearchResponse;

public class SearchTournirsApiMethod extends ApiMethod {
    @Override
    public TournirSearchResponse getResponse(String json) {
        return gson.fromJson(json, TournirSearchResponse.class);
    }

    @Override
    public String URL() {
        // SearchClubsApiMethod shares this path, so the response class chosen in getResponse is
        // what tells the two results apart.
        return "/api/search";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
