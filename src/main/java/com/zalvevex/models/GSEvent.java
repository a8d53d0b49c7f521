/*
 * Wraps a match, a notification or a club as one serializable event. The field that is set decides
 * the kind of event, and getDate reads the date from the match or the notification.
 */
package com.zalvevex.models;

import java.io.Serializable;
import java.util.Date;

public class GSEvent implements Serializable {
    public GSNotification notification;
    public GSMatch match;
    public GSClub club;

    public GSEvent(GSMatch match) {
        this.match = match;
    }
    public GSEvent(GSNotification notification) {
        this.notification = notification;
    }
    public GSEvent(GSClub club) {this.club = club;}

    public Date getDate() {
        try {
            return match != null ? match.getDate() : notification.getDate();
        } catch (Exception e) {
            return new Date();
        }
    }

    public boolean isMatch() {
        return this.notification == null && this.club == null;
    }
    public boolean isGathertool() {return this.club != null;}
}
