/*
 * Describes the request for one match by id; after parsing, it copies the user's administration
 * and product-status flags onto the parsed match.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.MatchInfoResponse;

public class GetMatchInfoApiMethod extends ApiMethod {

    private long matchId;

    public GetMatchInfoApiMethod(long matchId) {
        this.matchId = matchId;
    }

    @Override
    public String URL() {
        return "/api/matches/" + matchId;
    }

    @Override
    public MatchInfoResponse getResponse(String response) {
        MatchInfoResponse r = ApiMethod.gson.fromJson(response, MatchInfoResponse.class);
        // Any exception while copying, such as a missing match or user, is swallowed and the reply
        // is returned as parsed; if parsing gave null, that null reaches ApiMethod, which reports
        // the cannot-load-data error.
        try {
            r.getMatch().setAdministration(r.getUser().isAdministration());
            r.getMatch().setProduct_status(r.getUser().isProduct_status());
        } catch(Exception e) {}
        return r;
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
