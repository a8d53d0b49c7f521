/*
 * Stand-in for Firebase's FirebaseInstanceId (no Google Play services here): the push token is a
 * random UUID made once per install and kept in the application's SharedPreferences.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id_stand_in";
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** The caller passes no context, so the running application is looked up through ActivityThread. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new FirebaseInstanceId(app);
            } catch (Exception e) {
                throw new IllegalStateException("no running application", e);
            }
        }
        return instance;
    }

    /** When a test sets it, the token request fails with it, as without network or Play services. */
    public static Exception failure;

    public Task<InstanceIdResult> getInstanceId() {
        if (failure != null)
            return Tasks.forException(failure);
        return Tasks.forResult(new InstanceIdResult(getToken()));
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
