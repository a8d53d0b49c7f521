/*
 * Describes the call that adds a person to one club and parses the reply into AddPlayerResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.AddPlayerResponse;
import com.zalvevex.models.GSClub;

import java.util.Locale;

public class AddPlayerApiMethod extends ApiMethod {

    private GSClub club;

    public AddPlayerApiMethod(GSClub club) {
        this.club = club;
    }

    @Override
    public String URL() {
        // %d needs getAlias to return an integral value, and Locale.US keeps the digits ASCII
        // whatever the device locale, so alias 42 gives /api/club/42/addperson.
        return String.format(Locale.US, "/api/club/%d/addperson", club.getAlias());
    }

    @Override
    public AddPlayerResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, AddPlayerResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 502:
                return R.string.club_not_found;
        }

        return R.string.unknown_error;
    }
}
