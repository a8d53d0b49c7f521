/*
 * Requests a gathertool trial from "/api/gathertool/gettrial". The reply is parsed into a
 * SubscribeGathertoolResponse, not the SimpleResponse used by the paid variant.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SubscribeGathertoolResponse;

public class SubscribeGathertoolTrialMethod extends ApiMethod {

    @Override
    public SubscribeGathertoolResponse getResponse(String json) {
        return gson.fromJson(json, SubscribeGathertoolResponse.class);
    }

    @Override
    public String URL() {
        return "/api/gathertool/gettrial";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // This table is identical to the paid subscription's: 1003, 502, 103 and 101 each have a
        // message, and other codes give unknown_error.
        switch (errorCode) {
            case 1003:
                return R.string.not_enough_money_to_pay;
            case 502:
                return R.string.club_not_found;
            case 103:
                return R.string.bad_request_params;
            case 101:
                return R.string.you_are_not_authorized;
        }
        return R.string.unknown_error;
    }
}
