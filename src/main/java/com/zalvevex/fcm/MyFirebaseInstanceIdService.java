/*
 * Reacts to Firebase instance ID token refreshes by reading the current token and writing it to
 * the debug log; it is not stored anywhere here.
 */
package com.zalvevex.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCM_TOKEN: Ref", refreshedToken);
    }

}
