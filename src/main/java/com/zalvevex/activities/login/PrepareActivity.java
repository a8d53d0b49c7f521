/*
 * Startup screen that prepares the app, shows a spinner, fetches the Firebase instance token and
 * then opens MainActivity. Once the token step ends, successfully or not, checkAPIToken decides
 * the next step. With no stored user_token MainActivity opens at once. With a stored token user
 * data is loaded first. If the launching intent carried a notification id, the notification is
 * looked up and its target's object id is passed to MainActivity as the match id. Every branch
 * ends in openMainActivity, which starts MainActivity and finishes this screen.
 */
package com.zalvevex.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.github.mrengineer13.snackbar.SnackBar;
import com.zalvevex.MyApplication;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSConsts;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSNotification;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class PrepareActivity extends Activity {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private SnackBar snackBar;
    private View page;

    private ImageView loader;

    /**
     * Zero means the intent named no notification, because it is the default read from the extras.
     */
    private static final int NO_NOTIFICATION = 0;
    private int notification_id = NO_NOTIFICATION;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The API base URL is set before any request, because every ApiMethod uses this static
        // field.
        ApiMethod.base = getString(R.string.base_url);
        GSAppContext.registerPiwikTracker(((MyApplication) getApplication()).getTracker());
        GSAppContext.setSettingContext(getApplicationContext());

        initUI();

        loadFCMToken();

        // Read after the token request starts, but the Task listener has no executor and runs on
        // the main thread, so it cannot fire before onCreate returns and this field is set.
        notification_id = getIntent().getExtras().getInt(GSConsts.NOTIFICATIONS_ID, NO_NOTIFICATION);
    }


    private void initUI() {
        setContentView(R.layout.splashscreen);

        page = findViewById(R.id.splash_bg);

        loader = (ImageView) findViewById(R.id.splash_loader);
    }


    @Override
    protected void onStart() {
        super.onStart();

        page.setBackgroundResource(R.drawable.gs_bg);
    }

    @Override
    protected void onStop() {
        page.setBackgroundResource(R.drawable.transparent20);
        super.onStop();
    }


    private void loadFCMToken() {
        startLoading();

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                stopLoading();
                // without a push token the app still goes on
                if (!task.isSuccessful()) {
                    // A failed token request skips registration, so later sign-in requests are
                    // sent without app_token.
                    checkAPIToken();
                    return;
                }

                String token = task.getResult().getToken();
                Log.d("FCM_TOKEN", token);

                // Stored under "fcm_token", where the sign-in requests look for it.
                GSAppContext.registerInstance(token, "fcm_token");

                checkAPIToken();
            }
        });
    }


    private void checkAPIToken() {
        String token = GSAppContext.getSetting("user_token");
        final String email = GSAppContext.getSetting("user_email");

        // A missing or empty stored token means nobody is signed in, so user data is not loaded.
        if (token == null || token.length() <= 0) {
            openMainActivity(null);

            return;
        }

        GSDataLoader loader = new GSDataLoader(this);
        loader.loadUserData(new GSCallback() {
            @Override
            public void onSuccess() {
                Crashlytics.setUserIdentifier(email);

                onAuthenticationFinished();
            }

            @Override
            public void onError(String errorMessage, int errorId) {
                // A failed user-data load still opens MainActivity, only without a match id.
                openMainActivity(null);
            }
        }, true);
    }

    private void onAuthenticationFinished() {
        if (notification_id != NO_NOTIFICATION) {
            GSDataLoader loader = new GSDataLoader(this);
            loader.getNotificationInfo(notification_id, new GSCallback<GSNotification>() {
                @Override
                public void onSuccess() {
                    // Example: a notification whose target has obj_id 42 opens MainActivity with
                    // the MATCH_ID extra "42".
                    openMainActivity(String.valueOf(callbackedObject.getTarget().getObj_id()));
                }

                @Override
                public void onError(String errorMessage, int errorId) {
                    openMainActivity(null);
                }
            });
        } else {
            openMainActivity(null);
        }
    }

    /**
     * A null forMatchId adds no extra. The screen finishes after starting MainActivity, so back
     * does not return here.
     */
    private void openMainActivity(String forMatchId) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        if (forMatchId != null) {
            intent.putExtra(GSConsts.MATCH_ID, forMatchId);
        }

        startActivity(intent);

        finish();
    }


    private void stopLoading() {
        loader.setVisibility(View.GONE);
        loader.clearAnimation();
    }

    private void startLoading() {
        // One full turn about the image's centre (0.5 of its own width and height) takes 1000 ms
        // and repeats until stopLoading clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        loader.setVisibility(View.VISIBLE);
        loader.startAnimation(rotate);
    }
}
