/*
 * Describes the request for one match's events, built from the GSMatch passed in and returning an
 * EpisodesResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.EpisodesResponse;
import com.zalvevex.models.GSMatch;

public class GetEpisodesApiMethod extends ApiMethod {

    private final GSMatch match;

    public GetEpisodesApiMethod(GSMatch match) {
        this.match = match;
    }

    @Override
    public String URL() {
        // The id is read on every URL() call, which ApiMethod.call makes several times, so the
        // match must stay non-null; id 9 gives /api/matches/9/events.
        return "/api/matches/" + match.getId() + "/events";
    }

    @Override
    public EpisodesResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, EpisodesResponse.class);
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
