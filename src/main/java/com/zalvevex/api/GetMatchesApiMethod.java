/*
 * Describes the match-list request, parsed into MatchesResponse; codes 101, 302 and 307 map to the
 * not-authorized, wrong-list-type and object-not-found messages, and all others to unknown_error.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MatchesResponse;

public class GetMatchesApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/matches";
    }

    @Override
    public MatchesResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, MatchesResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 302:
                return R.string.wrong_list_type;
            case 307:
                return R.string.object_not_found;
        }

        return R.string.unknown_error;
    }
}
