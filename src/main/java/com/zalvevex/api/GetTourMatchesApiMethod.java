/*
 * Requests matches from "/api/tsmatches" and parses the JSON into a MatchesResponse. Error codes
 * are mapped to string resources.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MatchesResponse;

public class GetTourMatchesApiMethod extends ApiMethod {

    @Override
    public MatchesResponse getResponse(String json) {
        return gson.fromJson(json, MatchesResponse.class);
    }

    @Override
    public String URL() {
        return "/api/tsmatches";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // 307 gives object_not_found, 101 you_are_not_authorized and 302 wrong_list_type; any
        // other code gives unknown_error.
        switch (errorCode) {
            case 307: return R.string.object_not_found;
            case 101: return R.string.you_are_not_authorized;
            case 302: return R.string.wrong_list_type;
        }
        return R.string.unknown_error;
    }
}
