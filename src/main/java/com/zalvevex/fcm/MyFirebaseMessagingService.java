/*
 * Receives Firebase messages and new registration tokens; messages go straight to the base class,
 * and each new token is logged before the base handler runs, with nothing stored.
 */
package com.zalvevex.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FCM_TOKEN", token);
        super.onNewToken(token);
    }
}
