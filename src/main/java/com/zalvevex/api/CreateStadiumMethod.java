/*
 * Describes the stadium-creation call; the path carries no ids, so the server's input can only
 * come from the form parameters given to init, and the reply parses into NewStadiumResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.NewStadiumResponse;

public class CreateStadiumMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/buildings/create";
    }

    @Override
    public NewStadiumResponse getResponse(String response) {
        return gson.fromJson(response, NewStadiumResponse.class);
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
