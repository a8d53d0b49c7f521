/*
 * Describes the match event-log request at a fixed path, parsed into LogResponse; code 900 maps to
 * the no-data message, which callers get through the handler's API-error path rather than as an
 * empty success.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.LogResponse;

public class GetEventLogApiMethod extends ApiMethod {

    @Override
    public String URL() {
        return "/api/match/eventlog";
    }

    @Override
    public LogResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, LogResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
            case 900:
                return R.string.no_data;
        }

        return R.string.unknown_error;
    }
}
