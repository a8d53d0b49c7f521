/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a plain Service whose subclass hears of a
 * new token through onTokenRefresh. Nothing here pushes tokens, so it is called only by whoever
 * runs the service.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
