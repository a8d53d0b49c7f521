/*
 * Sets a match score at "/api/matches/{id}/set-score" using the id passed in as a long, and parses
 * the reply into a ResultResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.ResultResponse;

public class SetMatchScoreApiMethod extends ApiMethod {
    /**
     * This id is concatenated directly into the path, so 12 gives "/api/matches/12/set-score".
     */
    private long id;

    public SetMatchScoreApiMethod(long id) {
        this.id = id;
    }

    @Override
    public String URL() {
        return "/api/matches/" + id + "/set-score";
    }

    @Override
    public ResultResponse getResponse(String json) {
        return gson.fromJson(json, ResultResponse.class);
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Only 101 and 103 are mapped; every other code yields unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.bad_request_params;
        }
        return R.string.unknown_error;
    }

}
