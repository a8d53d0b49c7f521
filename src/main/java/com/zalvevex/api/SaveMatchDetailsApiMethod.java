/*
 * Saves edits to one match at "/api/matches/{id}/set", with the id taken from the GSMatch held
 * since construction. The reply is parsed as a generic ApiResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.models.GSMatch;

import java.util.Locale;

public class SaveMatchDetailsApiMethod extends ApiMethod {
    /**
     * This is the match whose id goes into the path; it must be non-null when URL() is called.
     */
    private GSMatch match;

    public SaveMatchDetailsApiMethod(GSMatch match) {
        this.match = match;
    }

    @Override
    public String URL() {
        // Locale.US keeps the digits ASCII, so id 9 gives "/api/matches/9/set" on any device.
        return String.format(Locale.US, "/api/matches/%d/set", match.getId());
    }

    @Override
    public ApiResponse getResponse(String json) {
        return gson.fromJson(json, ApiResponse.class);
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Codes 303 and 304 cover match timing (already finished, date not yet reached), while 104
        // and 1005 cover purchases that are missing. Unlisted codes return unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 303:
                return R.string.match_have_finished_and_cannot_be_edited;
            case 102:
                return R.string.match_not_found;
            case 104:
                return R.string.match_center_is_not_purchased;
            case 1005:
                return R.string.gathertool_is_not_purchased;
            case 304:
                return R.string.match_date_yet_to_come;
        }
        return R.string.unknown_error;
    }
}
