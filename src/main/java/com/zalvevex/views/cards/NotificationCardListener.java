package com.zalvevex.views.cards;

import com.zalvevex.models.GSNotification;

/**
 * Callbacks from NotificationCard that receive the holder that raised them. quiet is true for a
 * card tap and false for the hide button.
 */
public interface NotificationCardListener {
    void notificationUpdated(GSNotification notification);

    void answerNotification(GSNotification notification, GSNotification.Answer answer, NotificationCard cardHolder);

    void hideNotification(GSNotification notification, NotificationCard cardHolder, boolean quiet);
}
