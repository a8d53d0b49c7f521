/*
 * Stand-in for the Piwik analytics Tracker: nothing is sent to an analytics server; the screen
 * views, events and user id are logged.
 */
package org.piwik.sdk;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Piwik";
    private final int siteId;
    private String userId;

    public Tracker(String siteUrl, int siteId) {
        this.siteId = siteId;
        Log.i(TAG, "site " + siteId + " of " + siteUrl + ": logged here, not sent");
    }

    public void trackScreenView(String path, String title) {
        Log.i(TAG, siteId + " screen " + path + " \"" + title + "\" user " + userId);
    }

    public void trackEvent(String category, String action, String name, int value) {
        Log.i(TAG, siteId + " event " + category + "/" + action + "/" + name + "=" + value + " user " + userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
