/*
 * Describes the call that posts an answer to one notification; the id is fixed at construction,
 * and the reply parses into SimpleResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SimpleResponse;

public class AnswerNotificationApiMethod extends ApiMethod {

    private final long notificationId;

    public AnswerNotificationApiMethod(long notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public String URL() {
        // The id goes into the path, so notification 7 posts to /api/notification/7/response; any
        // other data travels in the form parameters given to init.
        return "/api/notification/" + notificationId + "/response";
    }

    @Override
    public SimpleResponse getResponse(String response) {
        return ApiMethod.gson.fromJson(response, SimpleResponse.class);
    }

    @Override
    public int getErrorMessage(int error_code) {
        switch (error_code) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.event_id_is_not_specified;
            case 106:
                return R.string.you_cannot_answer_others_notification;
            case 1101:
                return R.string.not_request_with_answer;
        }
        return R.string.unknown_error;
    }
}
