/*
 * Buys the gathertool through "/api/gathertool/payandget" and parses the reply into a
 * SimpleResponse. Its error codes are mapped to string resources.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SimpleResponse;

public class SubscribeGathertoolMethod extends ApiMethod {

    @Override
    public SimpleResponse getResponse(String json) {
        return gson.fromJson(json, SimpleResponse.class);
    }

    @Override
    public String URL() {
        return "/api/gathertool/payandget";
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // 1003 maps to not_enough_money_to_pay, which is the same message PayInvoiceMethod uses.
        // 502, 103 and 101 use the shared messages, and anything else gives unknown_error.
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
