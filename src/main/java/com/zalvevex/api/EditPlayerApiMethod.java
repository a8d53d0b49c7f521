/*
 * Describes the call that edits a person in one club; the club's alias goes into the path and the
 * reply is a SimpleResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SimpleResponse;
import com.zalvevex.models.GSClub;

import java.util.Locale;

public class EditPlayerApiMethod extends ApiMethod {

    private GSClub club;

    public EditPlayerApiMethod(GSClub club) {
        this.club = club;
    }

    @Override
    public String URL() {
        // %d requires getAlias to return an integral type; Locale.US keeps the digits ASCII, so
        // alias 42 gives /api/club/42/editperson.
        return String.format(Locale.US, "/api/club/%d/editperson", club.getAlias());
    }

    @Override
    public SimpleResponse getResponse(String response) {
        return gson.fromJson(response, SimpleResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 203:
                return R.string.player_not_found;
            case 502:
                return R.string.club_not_found;
        }

        return R.string.unknown_error;
    }
}
