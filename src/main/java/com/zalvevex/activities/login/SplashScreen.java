/*
 * Launch screen that fetches the license text, then the Firebase instance token, then restores the
 * session and moves on. The license request must succeed first. If it fails, a snackbar offers a
 * retry that runs the whole sequence again. After a successful, failed or canceled token request,
 * exactly one listener calls checkAPIToken. It loads user data only when a user_token is stored,
 * and every outcome then leads to openMainActivity. That method opens the intro until
 * "intro_viewed" is set, and MainActivity after that.
 */
package com.zalvevex.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.mrengineer13.snackbar.SnackBar;
import com.zalvevex.MyApplication;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.api.LicenseApiMethod;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.util.GSDictionary;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Calendar;

public class SplashScreen extends Activity {
    private View splash_bg;

    private ImageView loader;

    private TextView rightsText;

    private SnackBar snackBar;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The base URL must be set before the license request below is sent.
        ApiMethod.base = getString(R.string.base_url);
        GSAppContext.registerPiwikTracker(((MyApplication) getApplication()).getTracker());
        GSAppContext.setSettingContext(getApplicationContext());

        setContentView(R.layout.splashscreen);

        loader = (ImageView) findViewById(R.id.splash_loader);
        splash_bg = findViewById(R.id.splash_bg);
        rightsText = (TextView) findViewById(R.id.splash_rights);

        startPreparingActions();
    }


    private void startPreparingActions() {
        startLoading();

        LicenseApiMethod method = new LicenseApiMethod();
        method.init(new GSDictionary(), new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The response's string form is stored as the license text, and only after that is
                // the token requested, so the steps always run in this order.
                GSAppContext.saveSetting("user_license_text", response.toString());

                loadFCMToken();
            }

            @Override
            public void onError(String errorMessage, int errorId, boolean noInternet) {
                // The spinner stops so the retry snackbar is the only sign that work is waiting.
                stopLoading();

                SnackBar.Builder builder = new SnackBar.Builder(SplashScreen.this);
                builder.withMessage(getString(R.string.internet_connection_error));
                builder.withActionMessage(getString(R.string.retry));
                builder.withTextColorId(R.color.gs_orange_color);
                builder.withDuration((short) 0);
                builder.withOnClickListener(new SnackBar.OnMessageClickListener() {
                    @Override
                    public void onMessageClick(Parcelable token) {
                        // Tapping retry removes the snackbar and runs the license, token and
                        // session steps again from the start.
                        snackBar.clear();
                        startPreparingActions();
                    }
                });
                snackBar = builder.show();
            }
        });

        method.call();
    }

    private void stopLoading() {
        loader.setVisibility(View.GONE);
        loader.clearAnimation();
    }

    private void startLoading() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        loader.setVisibility(View.VISIBLE);
        loader.startAnimation(rotate);
    }

    private void loadFCMToken() {
        Log.d("FCM_TOKEN", "Requesting");

        // Complete, canceled and failure listeners are all attached to the same Task. Only the
        // successful case passes the check in onComplete, so each outcome reaches checkAPIToken
        // once.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                Log.d("FCM_TOKEN", "Complete!");

                // failed and canceled tasks are handled by the listeners below
                if (!task.isSuccessful()) {
                    return;
                }

                String token = task.getResult().getToken();
                Log.d("FCM_TOKEN", token);

                // Stored under "fcm_token", where the sign-in requests read it as app_token.
                GSAppContext.registerInstance(token, "fcm_token");

                checkAPIToken();
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Log.d("FCM_TOKEN", "Canceled");
                // Canceled or failed token requests still continue, only without a registered
                // token.
                checkAPIToken();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("FCM_TOKEN", "Fail");
                Log.d("FCM_TOKEN", e.getLocalizedMessage());
                checkAPIToken();
            }
        });
    }

    private void checkAPIToken() {
        String token = GSAppContext.getSetting("user_token");
        final String email = GSAppContext.getSetting("user_email");

        // No stored token means no user data to load, so the next screen opens at once.
        if (token == null || token.length() <= 0) {
            openMainActivity();

            return;
        }

        GSDataLoader loader = new GSDataLoader(this);
        loader.loadUserData(new GSCallback() {
            @Override
            public void onSuccess() {
                Crashlytics.setUserIdentifier(email);

                openMainActivity();
            }

            @Override
            public void onError(String errorMessage, int errorId) {
                // A failed user-data load still leaves the splash screen, so startup never stops
                // here.
                openMainActivity();
            }
        }, true);
    }

    private void openMainActivity() {
        // The spinner stops before leaving, and finish removes the splash from the back stack.
        stopLoading();

        String viewedIntro = GSAppContext.getSetting("intro_viewed");

        Intent intent;

        // An empty "intro_viewed" setting sends the user to IntroActivity, and any other value
        // sends them to MainActivity.
        if (viewedIntro.length() == 0) {
            intent = new Intent(getApplicationContext(), IntroActivity.class);
        } else
            intent = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs the spinner again each time the screen becomes visible, and the new
        // rotation replaces any rotation already running.
        startLoading();

        splash_bg.setBackgroundResource(R.drawable.gs_bg);

        // The rights string is formatted with the current calendar year each time the screen
        // starts.
        rightsText.setText(String.format(getString(R.string.rights), Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    protected void onStop() {
        // While hidden, the full background is replaced with a lighter drawable, and onStart puts
        // it back.
        splash_bg.setBackgroundResource(R.drawable.transparent20);
        super.onStop();
    }
}
