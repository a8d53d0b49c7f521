/*
 * Sends invitations for one match to "/api/match/{id}/invite", taking the id from the GSMatch
 * given to the constructor. The reply is parsed as a plain ApiResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.models.GSMatch;

import java.util.Locale;

public class InvitePlayersApiMethod extends ApiMethod {
    /**
     * This is the match whose id is built into the endpoint path; it must be non-null before URL()
     * is called.
     */
    private GSMatch match;

    public InvitePlayersApiMethod(GSMatch match) {
        this.match = match;
    }

    @Override
    public String URL() {
        // Locale.US keeps %d in ASCII digits whatever the device locale is, so id 15 always gives
        // "/api/match/15/invite".
        return String.format(Locale.US, "/api/match/%d/invite", match.getId());
    }

    @Override
    public ApiResponse getResponse(String json) {
        return gson.fromJson(json, ApiResponse.class);
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // This is the largest table in the package, with seven codes. It covers match state (303,
        // 306), missing data (102, 502, 203) and the unpurchased tool (1005); anything else gives
        // unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 102:
                return R.string.match_not_found;
            case 303:
                return R.string.match_missed;
            case 502:
                return R.string.club_not_found;
            case 203:
                return R.string.players_not_found;
            case 1005:
                return R.string.gathertool_is_not_purchased;
            case 306:
                return R.string.match_datetime_and_place_is_not_specified;
        }
        return R.string.unknown_error;
    }
}
