/*
 * Wraps a notification list so it travels as one serializable object; removal drops the first
 * element equal to the given notification.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.List;

public class NotificationsCollection implements Serializable {
    public List<GSNotification> notifications;

    public NotificationsCollection(List<GSNotification> notifications) {
        this.notifications = notifications;
    }

    public int size() {
        return notifications.size();
    }

    public void removeNotification(GSNotification notification){
        notifications.remove(notification);
    }
}
