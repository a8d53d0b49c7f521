/*
 * Describes the gathertool-info request, parsed into GathertoolResponse; besides the common codes
 * 101 and 103, code 502 maps to the club-not-found message.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.GathertoolResponse;

public class GetClubGathertoolInfoMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/gathertool/info";
    }

    @Override
    public GathertoolResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, GathertoolResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
            case 502:
                return R.string.club_not_found;
        }

        return R.string.unknown_error;
    }
}
