/*
 * Describes the match-types request; the body is a JSON object keyed by string, parsed into a map
 * of GSMatchTypes and wrapped in a fresh MatchTypesResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MatchTypesResponse;
import com.zalvevex.models.GSMatchTypes;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetMatchTypesApiMethod extends ApiMethod {


    @Override
    public String URL() {
        return "/api/matchtypes";
    }

    @Override
    public MatchTypesResponse getResponse(String response) {
        // The response is built here rather than parsed, so it is never null and ApiMethod's
        // null-reply branch cannot fire; a malformed body still throws from fromJson and lands in
        // ApiMethod's catch.
        MatchTypesResponse r = new MatchTypesResponse();
        Type type = new TypeToken<Map<String, GSMatchTypes>>(){}.getType();
        Map<String, GSMatchTypes> matchTypes = gson.fromJson(response, type);
        r.setMatchTypes(matchTypes);
        return r;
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
