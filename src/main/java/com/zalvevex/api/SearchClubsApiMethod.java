/*
 * Runs a club search against "/api/search" and parses the results into a ClubSearchResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ClubSearchResponse;

public class SearchClubsApiMethod extends ApiMethod {
    @Override
    public ClubSearchResponse getResponse(String json) {
        return gson.fromJson(json, ClubSearchResponse.class);
    }

    @Override
    public String URL() {
        // SearchTournirsApiMethod uses the same path; the two classes differ only in which
        // response class the JSON is parsed into.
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
