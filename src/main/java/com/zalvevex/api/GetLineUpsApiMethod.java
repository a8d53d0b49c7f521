/*
 * Describes the line-ups request for one match; it takes the id from the GSMatch passed in and
 * parses a LineUpsResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.LineUpsResponse;
import com.zalvevex.models.GSMatch;

public class GetLineUpsApiMethod extends ApiMethod {

    private final GSMatch match;

    public GetLineUpsApiMethod(GSMatch match) {
        this.match = match;
    }

    @Override
    public String URL() {
        // Read on each URL() call, and ApiMethod.call makes several, so the match must stay
        // non-null; id 9 gives /api/matches/9/lineups.
        return "/api/matches/" + match.getId() + "/lineups";
    }

    @Override
    public LineUpsResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, LineUpsResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 102:
                return R.string.match_not_found;
        }
        return R.string.unknown_error;
    }
}
