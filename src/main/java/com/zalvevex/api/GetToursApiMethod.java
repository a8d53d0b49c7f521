/*
 * Requests "/api/tours" and parses the reply into a ToursResponse, mapping its error codes to
 * messages.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ToursResponse;

public class GetToursApiMethod extends ApiMethod {
    @Override
    public ToursResponse getResponse(String json) {
        return gson.fromJson(json, ToursResponse.class);
    }

    @Override
    public String URL() {
        return "/api/tours";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            // Here 102 maps to tournir_not_found, while other methods map the same code to
            // match_not_found or object_not_found.
            case 102:
                return R.string.tournir_not_found;

        }
        return R.string.unknown_error;
    }
}
