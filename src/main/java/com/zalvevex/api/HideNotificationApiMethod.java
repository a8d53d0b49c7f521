/*
 * Marks one notification as read. The notification given to the constructor supplies the id for
 * the endpoint path, and the reply is parsed into a SimpleResponse.
 */
package com.zalvevex.api;

import com.zalvevex.R;
import com.zalvevex.api.response.SimpleResponse;
import com.zalvevex.models.GSNotification;

public class HideNotificationApiMethod extends ApiMethod {
    /**
     * This field is set once in the constructor and is only read by URL().
     */
    private final GSNotification notification;

    public HideNotificationApiMethod(GSNotification notification) {
        this.notification = notification;
    }

    @Override
    public String URL() {
        // The id is concatenated into the path, so a notification with id 42 gives
        // "/api/notification/42/read". A null notification makes this throw NullPointerException.
        return "/api/notification/" + notification.getId() + "/read";
    }

    @Override
    public SimpleResponse getResponse(String json) {
        return gson.fromJson(json, SimpleResponse.class);
    }

    @Override
    public int getErrorMessage(int errorCode) {
        // Besides 101, this table covers 103, 106 and 1102, each with its own
        // notification-specific message; unlisted codes give unknown_error.
        switch (errorCode) {
            case 101:
                return R.string.you_are_not_authorized;
            case 103:
                return R.string.event_id_is_not_specified;
            case 106:
                return R.string.you_cannot_answer_others_notification;
            case 1102:
                return R.string.not_request_with_answer;
        }
        return R.string.unknown_error;
    }
}
