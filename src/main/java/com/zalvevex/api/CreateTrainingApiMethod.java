/*
 * Describes the call that adds a training, parsing CreateTrainingResponse and mapping server codes
 * to messages, including one for a gathertool that has not been purchased.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.CreateTrainingResponse;

public class CreateTrainingApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/training/add";
    }

    @Override
    public CreateTrainingResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, CreateTrainingResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        // Here code 101 maps to a message covering missing rights as well as missing login, unlike
        // the plain not-authorized message most other calls use.
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized_or_have_no_rights;
            case 103:
                return R.string.bad_request_params;
            case 502:
                return R.string.club_not_found;
            case 1102:
                return R.string.stadium_not_found;
            case 1005:
                return R.string.gathertool_is_not_purchased;
        }

        return R.string.unknown_error;
    }
}
