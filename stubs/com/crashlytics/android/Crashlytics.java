/*
 * Stand-in for the Crashlytics crash reporter: no report leaves the device; it keeps and logs the
 * user identifier and never throws.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user identifier: " + identifier);
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
