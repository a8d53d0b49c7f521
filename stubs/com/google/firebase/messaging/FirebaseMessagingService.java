/*
 * Stand-in for Firebase's FirebaseMessagingService: a plain Service that hands push messages and
 * new tokens to its subclass. No push server reaches this machine, so only a caller that runs the
 * service delivers them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
