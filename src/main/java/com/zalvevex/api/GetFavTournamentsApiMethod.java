/*
 * Describes the favorite-championships request, parsed into TournamentsResponse, with only code
 * 101 given a specific message.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.TournamentsResponse;

public class GetFavTournamentsApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/myfavoritechamps";
    }

    @Override
    public TournamentsResponse getResponse(String response) {
        return gson.fromJson(response, TournamentsResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }

}
