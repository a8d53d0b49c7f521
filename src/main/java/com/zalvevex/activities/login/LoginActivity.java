/*
 * Signs a user in, either with typed name and password or through a VK account, and offers
 * password reminders and a registration link. Each request builds a GSDictionary, is wrapped in an
 * ApiResponseHandler and runs while the login ProgressButton shows its loader. Its loading state
 * doubles as a busy flag that the VK and reminder buttons check. A successful sign-in stores the
 * returned token in GSAppContext settings, raises MainActivity.LOGIN_IN_PROGRESS and finishes this
 * screen. Both sign-in requests send the FCM token only if an earlier screen registered one.
 */
package com.zalvevex.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.zalvevex.MyApplication;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.api.AuthenticateApiMethod;
import com.zalvevex.api.AuthenticateVKApiMethod;
import com.zalvevex.api.RemindPasswordApiMethod;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.response.AuthResponse;
import com.zalvevex.api.util.GSDictionary;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSHelper;
import com.zalvevex.views.InputDialogCallback;
import com.zalvevex.views.ProgressButton;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class LoginActivity extends AppCompatActivity {
    private EditText name,
            password;
    /**
     * Besides showing progress, its isLoading() state is what stops the VK and reminder buttons
     * from starting a second request.
     */
    private ProgressButton loginButton;
    private View loginVKButton,
            page;
    private Button remindPasswordButton;


    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Tracker and settings context are set before the UI is built, because onStart and the
        // click handlers read and write settings through GSAppContext.
        GSAppContext.registerPiwikTracker(((MyApplication) getApplication()).getTracker());
        GSAppContext.setSettingContext(getApplicationContext());

        initUI();
    }


    private void initUI() {
        setContentView(R.layout.login);
        setSupportActionBar((Toolbar) findViewById(R.id.login_toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_white_back);
        page = findViewById(R.id.login_page);

        name = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        // Binds the button, its label and its loader, all found inside the activity's content
        // root, into one ProgressButton.
        loginButton = new ProgressButton(findViewById(android.R.id.content), R.id.login_button, R.id.login_button_text, R.id.login_button_loader);
        loginVKButton = findViewById(R.id.login_vk_button);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClicked();
            }
        });
        loginVKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request holds the login button in its loading state.
                if (!loginButton.isLoading())
                    loginVKClicked();
            }
        });

        remindPasswordButton = (Button) findViewById(R.id.login_password_remind);

        remindPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginButton.isLoading())
                    showRemindPasswordDialog();
            }
        });

        Button registerButton = (Button) findViewById(R.id.login_register_button);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is not done in the app: the tap is tracked, then an ACTION_VIEW
                // intent opens the site in whatever app handles the web link.
                GSHelper.trackEvent("Button", "Tap", "Register", 0);

                Uri uri = Uri.parse("http://www.sportsapp.example");

                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        GSHelper.trackScreenView("login", (String) getTitle());
        // The full background is set each time the screen starts, and onStop replaces it with a
        // lighter drawable while the screen is hidden.
        page.setBackgroundResource(R.drawable.gs_bg);

        // Fills the name field with the last saved email each time the screen starts, so a
        // returning user only types the password.
        name.setText(GSAppContext.getSetting("user_email"));
    }

    @Override
    protected void onStop() {
        page.setBackgroundResource(R.drawable.transparent20);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, which finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loginClicked() {
        // Computed before preValidate, because preValidate saves the typed name as user_email and
        // a later comparison would always match. Example: stored "a@x", typed "b@x" gives true, so
        // the stored state is cleared before the request.
        boolean otherUser = !name.getText().toString().equals(GSAppContext.getSetting("user_email"));
        if (!preValidate())
            return;

        GSHelper.trackEvent("Button", "Tap", "Login", 0);
        GSHelper.hideKeyboard(getApplicationContext(), name);
        GSHelper.hideKeyboard(getApplicationContext(), password);

        if (otherUser)
            GSAppContext.clearAll();

        requestLogin();
    }

    private void loginVKClicked() {
        // The VK SDK runs its own sign-in flow, and its result returns through onActivityResult
        // below.
        VKSdk.login(this, "Sample App");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // Exchanges the VK access token for the app's own token on the server.
                final String accessToken = res.accessToken;

                AuthThruVK(accessToken);
            }

            @Override
            public void onError(VKError error) {
                // A null error or a blank message falls back to the generic could-not-connect
                // string, so the dialog never shows empty text.
                String errorMessage = error == null ? null : error.errorMessage;
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = getString(R.string.cannot_connect_to_vk_account);
                }

                GSHelper.showInfoDialog(LoginActivity.this, errorMessage);
            }
        };

        // VKSdk returns false when the result is not from its sign-in flow, and only then does the
        // default handling run.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void AuthThruVK(final String accessToken) {
        // A VK sign-in always starts from a clean state: stored settings and cookies are cleared
        // before the request.
        GSAppContext.clearAll();
        GSHelper.clearCookies(getApplicationContext());

        GSDictionary data = new GSDictionary();
        data.setValue(accessToken).forKey("atoken");
        // Registered by the splash screens once Firebase returns a token; if none was registered,
        // app_token is left out of the request.
        final Object appToken = GSAppContext.getInstance("fcm_token");

        if (appToken != null) {
            data.setValue(appToken).forKey("app_token");
        }

        AuthenticateVKApiMethod method = new AuthenticateVKApiMethod();
        method.init(data, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                loginButton.stopLoading();
                // The VK token and the server token from the AuthResponse are both stored. The
                // cast relies on this API method answering with an AuthResponse.
                GSAppContext.saveSetting("user_vk_access_token", accessToken);
                GSAppContext.saveSetting("user_token", ((AuthResponse) response).getToken());

                goIntoApplication();
            }

            @Override
            public void onError(String errorMessage, int errorId, boolean noInternet) {
                loginButton.stopLoading();
                GSHelper.showInfoDialog(LoginActivity.this, errorMessage);
            }
        });

        // The loader starts before the call, and both handlers stop it.
        loginButton.startLoading();
        method.call();
    }


    /**
     * Returns false if either field is empty. Both fields are checked even after the first fails,
     * so both errors can show at once. A non-empty name is saved as user_email even when the
     * password is missing.
     */
    private boolean preValidate() {
        boolean result = true;

        if (name.getText().length() == 0) {
            result = false;

            name.setError(getString(R.string.enter_name_or_phone));
        } else
            GSAppContext.saveSetting("user_email", name.getText().toString());

        if (password.getText().length() == 0) {
            result = false;

            password.setError(getString(R.string.enter_password));
        }

        return result;
    }

    private void requestLogin() {
        // Stale cookies are dropped so the server sees a fresh sign-in.
        GSHelper.clearCookies(getApplicationContext());

        GSDictionary data = new GSDictionary();
        data.setValue(name.getText().toString()).forKey("email");
        data.setValue(password.getText().toString()).forKey("password");
        final Object appToken = GSAppContext.getInstance("fcm_token");

        if (appToken != null) {
            data.setValue(appToken).forKey("app_token");
        }

        AuthenticateApiMethod method = new AuthenticateApiMethod();
        method.init(data, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                GSHelper.trackEvent("Button", "Success", "Login", 0);
                GSHelper.setTrackUserId(name.getText().toString());

                Crashlytics.setUserIdentifier(name.getText().toString());

                // On success the loader is not stopped, because goIntoApplication finishes the
                // screen. The password and the server token are stored for later use.
                GSAppContext.saveSetting("user_password", password.getText().toString());
                GSAppContext.saveSetting("user_token", ((AuthResponse) response).getToken());

                goIntoApplication();
            }

            @Override
            public void onError(String errorMessage, int errorId, boolean noInternet) {
                loginButton.stopLoading();
                GSHelper.trackEvent("Button", "Error", "Login", 0);
                // A failed sign-in clears both stored credentials, so no old password or VK token
                // remains after a rejection.
                GSAppContext.saveSetting("user_password", null);
                GSAppContext.saveSetting("user_vk_access_token", null);

                // Without a connection a dialog explains it. Any other failure marks both fields,
                // because the response does not say which one was wrong.
                if (noInternet) {
                    GSHelper.showInfoDialog(LoginActivity.this, getString(R.string.internet_connection_error));
                } else {
                    name.setError(getString(R.string.wrong_name));
                    password.setError(getString(R.string.or_wrong_password));
                }
            }
        });

        loginButton.startLoading();
        method.call();
    }


    private void goIntoApplication() {
        // Sets the static flag before finishing, so that whichever activity resumes next can see
        // that a sign-in just completed.
        MainActivity.LOGIN_IN_PROGRESS = true;

        finish();
    }


    private void showRemindPasswordDialog() {
        GSHelper.trackEvent("Button", "Tap", "Restore", 0);

        // The dialog is prefilled with the saved email, and the confirmed text goes to
        // remindPassword.
        GSHelper.showEmailInputDialog(this, GSAppContext.getSetting("user_email"), R.string.remind_password_title, R.string.send,
                R.string.remind_password_content, new InputDialogCallback() {
            @Override
            public void textEntered(String text, EditText emailEditText) {
                remindPassword(text, emailEditText);
            }
        });
    }

    private void remindPassword(String email, EditText emailEditText) {
        // The request is sent first, then the keyboard opened for the dialog's field is hidden.
        requestRemindPassword(email);
        GSHelper.hideKeyboard(getApplicationContext(), emailEditText);
    }

    private void requestRemindPassword(String email) {
        GSDictionary data = new GSDictionary();
        data.setValue(email).forKey("email");

        RemindPasswordApiMethod method = new RemindPasswordApiMethod();
        method.init(data, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Reuses the login button's loader, so the VK and reminder buttons stay blocked
                // until the reminder request ends.
                loginButton.stopLoading();

                GSHelper.showShortSnack(LoginActivity.this, R.string.password_remind_instructions_sent, false);
            }

            @Override
            public void onError(String errorMessage, int errorId, boolean noInternet) {
                loginButton.stopLoading();

                if (noInternet) {
                    GSHelper.showInfoDialog(LoginActivity.this, getString(R.string.internet_connection_error));
                } else {
                    GSHelper.showInfoDialog(LoginActivity.this, errorMessage);
                }
            }
        });

        loginButton.startLoading();
        method.call();
    }


    @Override
    public void onBackPressed() {
        // Back always finishes this screen directly rather than taking the default back handling.
        finish();
    }


    /**
     * Entry point for other activities. The screen is pushed on top of the source, so finishing it
     * returns there.
     */
    public static void open(Activity source) {
        Intent intent = new Intent(source, LoginActivity.class);

        source.startActivity(intent);
    }
}
