/*
 * Tests the account flows of the app end to end against the ApiServer that JobTestBase starts:
 * email and VK login, login errors, the password reminder, the register link, settings, logout and
 * notification taps. Each test drives real activities through Robolectric and, where an answer
 * comes back asynchronously, polls the main looper with waitFor before checking both the screens
 * and server.state (its tokens and users' settings). The private steps at the end are shared:
 * demoMain and openLogin give a paused main screen in demo mode with a LoginActivity followed from
 * it, type fills and submits the login form, and waitForFinish and waitForDialog poll until the
 * app reacts.
 */
package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.vk.sdk.VKAccessToken;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.GSHtmlActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.SettingsActivity;
import com.zalvevex.activities.login.LoginActivity;
import com.zalvevex.activities.login.PrepareActivity;
import com.zalvevex.activities.login.SplashScreen;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSClub;
import com.zalvevex.pages.DummyPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class AccountJobsTest extends JobTestBase {

    @Test
    public void emailLoginBringsTheMainScreenOutOfDemoMode() throws Exception {
        ActivityController<MainActivity> main = demoMain();
        LoginActivity login = openLogin(main);
        type(login, EMAIL, PASSWORD);
        waitForFinish(login);
        // The saved token must be one the server issued, so the login really went through the
        // server.
        assertTrue(server.state.tokens.containsKey(GSAppContext.getSetting("user_token")));
        assertLoggedInMain(main, "Иван Петров");
        String token = GSAppContext.getSetting("user_token");
        // By operator precedence the check is: the password in any log line, or the token in a
        // line tagged GS_API:Params; the token is only checked under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) // the requests' secrets stay out of the log
            assertFalse(item.msg, item.msg.contains(PASSWORD) || item.tag.equals("GS_API:Params") && item.msg.contains(token));
    }

    @Test
    public void aLoadWhosePageHasLeftItsScreenStillHearsTheRefusal() throws Exception {
        // A one-element array, so the anonymous callback can record the code it receives.
        final int[] code = {0};
        // No login is saved in this test, so the load is refused. onSuccess does nothing, so a
        // success would end in waitFor's 15-second timeout rather than a pass.
        new GSDataLoader(null).loadUserData(new GSCallback() {
            public void onSuccess() {
            }

            public void onError(String message, int errorCode) {
                code[0] = errorCode;
            }
        }, true);
        // The test passes only when onError is reached with error code 101, even though the loader
        // was built with null.
        waitFor("the refusal", () -> code[0] == 101);
    }

    @Test
    public void loginErrorsAndAnotherUsersLogin() throws Exception {
        // Plays a former session of the same user, with a saved email and cached clubs, to check
        // below when the cache is kept or cleared.
        GSAppContext.saveSetting("user_email", EMAIL);
        GSAppContext.registerInstance(new ArrayList<GSClub>(), "players_clubs");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final EditText name = login.findViewById(R.id.login_name), password = login.findViewById(R.id.login_password);
        // The login form is prefilled from the saved user_email.
        assertEquals(EMAIL, name.getText().toString());

        // Empty fields are refused without a request: both errors are asserted at once, with no
        // waiting.
        type(login, "", "");
        assertEquals(login.getString(R.string.enter_name_or_phone), String.valueOf(name.getError()));
        assertEquals(login.getString(R.string.enter_password), String.valueOf(password.getError()));

        // A wrong password needs the server's answer, so the name error is polled for; the
        // password error is set by then.
        type(login, EMAIL, "wrong");
        waitFor("the wrong-password errors", new Callable<Boolean>() {
            public Boolean call() {
                return login.getString(R.string.wrong_name).equals(String.valueOf(name.getError()));
            }
        });
        assertEquals(login.getString(R.string.or_wrong_password), String.valueOf(password.getError()));
        assertNotNull("the same user's data stays", GSAppContext.getInstance("players_clubs"));

        // The cache is asserted gone right after the click, with no looper run, so the app clears
        // a former user's data as soon as another email is submitted.
        type(login, "sergey@example.com", "football2");
        assertNull("the former user's data is cleared", GSAppContext.getInstance("players_clubs"));
        waitForFinish(login);
        // server.state.tokens maps each token to a user id, so 2 means the saved token belongs to
        // the second login's user.
        assertEquals(Long.valueOf(2), server.state.tokens.get(GSAppContext.getSetting("user_token")));
    }

    @Test
    public void vkLoginSavesTheTokenAndAnUnlinkedAccountShowsItsError() throws Exception {
        ActivityController<MainActivity> main = demoMain();
        LoginActivity login = openLogin(main);

        // Remembered so that waitForDialog waits for a new dialog, not one already shown.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // A VK token the server does not link to any user ends in an error dialog, and no user
        // token is saved (empty string).
        vkScreenReturns(login, "vk-token-nobody");
        MaterialDialog error = waitForDialog(before);
        assertEquals(login.getString(R.string.your_vk_account_is_not_linked_with_gs_account),
                error.getContentView().getText().toString());
        assertEquals("", GSAppContext.getSetting("user_token"));

        // A linked VK token is kept under user_vk_access_token, and the token the server gives
        // maps to user id 1.
        vkScreenReturns(login, "vk-token-ivan-0001");
        waitForFinish(login);
        assertEquals("vk-token-ivan-0001", GSAppContext.getSetting("user_vk_access_token"));
        assertEquals(Long.valueOf(1), server.state.tokens.get(GSAppContext.getSetting("user_token")));
        assertLoggedInMain(main, "Иван Петров");
    }

    @Test
    public void passwordReminderSendsInstructions() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = remindDialog(login);
        email.setText(EMAIL);
        confirm();
        waitFor("the instructions-sent message", new Callable<Boolean>() {
            public Boolean call() {
                return snack(login) != null;
            }
        });
        assertEquals(login.getString(R.string.password_remind_instructions_sent), snack(login));
    }

    @Test
    public void passwordReminderRefusesMalformedAndUnknownEmails() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = remindDialog(login);
        // The same dialog object is used for both tries, to check whether it stays open.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        email.setText("ivan@example");
        // A malformed address is refused in the dialog itself: the field gets the error and the
        // dialog stays open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(login.getString(R.string.unknown_format), String.valueOf(email.getError()));
        assertTrue(dialog.isShowing());

        email.setText("nobody@example.com");
        // A well-formed address closes the dialog and is sent; the unknown-user answer arrives
        // later as a new dialog, so the reminder dialog is excluded from the wait.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        MaterialDialog error = waitForDialog(dialog);
        assertEquals(login.getString(R.string.user_not_found), error.getContentView().getText().toString());
    }

    @Test
    public void registerOpensTheBrowser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The browser intent is started on the click itself, so it is read with no waiting.
        login.findViewById(R.id.login_register_button).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.sportsapp.example", browser.getDataString());
    }

    @Test
    public void settingsShowTheServersSwitchesSaveOnBackAndShowTheLicence() throws Exception {
        SettingsActivity settings = openSettings(main());

        ListView list = settings.findViewById(R.id.list_list_view);
        // Row 0 is the header; rows 1 to 3 are switches mirroring the server's values for the keys
        // in held, in that order.
        assertEquals(settings.getString(R.string.push_notifications),
                ((TextView) rows(list).get(0).findViewById(R.id.list_header_title)).getText().toString());
        String[] held = {"match_reminders", "gathertool", "queries"};
        for (int i = 0; i < 3; i++)
            assertEquals(server.state.userByEmail(EMAIL).settings.get(held[i]),
                    ((SwitchCompat) rows(list).get(i + 1).findViewById(R.id.settings_list_row_switch)).isChecked());
        assertEquals("Заявки", ((TextView) rows(list).get(3).findViewById(R.id.settings_list_row_title)).getText().toString());

        // The click toggles the queries switch. The server only gets the change when the screen
        // closes, as the assertion after waitForFinish checks; it expects true, so the user starts
        // with queries off.
        rows(list).get(3).findViewById(R.id.settings_list_row_switch).performClick();
        // Row 4 opens the licence in GSHtmlActivity, whose WebView must get exactly the server's
        // licence text.
        tapRow(list, 4);
        GSHtmlActivity html = follow(settings, GSHtmlActivity.class);
        String licence = shadowOf((WebView) html.findViewById(R.id.web_view_view)).getLastLoadDataWithBaseURL().data;
        assertEquals(server.state.licence, licence);

        // The left action bar button closes settings, which is when the changes are sent.
        settings.findViewById(R.id.action_bar_left_button).performClick();
        waitForFinish(settings);
        assertEquals(true, server.state.userByEmail(EMAIL).settings.get("queries"));
    }

    @Test
    public void logoutReturnsToDemoModeAndANewStartStaysLoggedOut() throws Exception {
        loggedIn(EMAIL);
        final String token = GSAppContext.getSetting("user_token");
        // Built directly rather than through the splash screen, since loggedIn already saved a
        // token.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings(main.get());

        ListView list = settings.findViewById(R.id.list_list_view);
        // Row 5 holds the logout button.
        assertEquals(settings.getString(R.string.logout),
                ((TextView) rows(list).get(5).findViewById(R.id.list_row_button_title)).getText().toString());
        tapRow(list, 5);
        // Checks the confirmation text before pressing the positive button.
        confirm(settings.getString(R.string.confirm_exit));
        waitForFinish(settings);
        // Logout revokes the token on the server and empties both the saved token and password.
        assertFalse(server.state.tokens.containsKey(token));
        assertEquals("", GSAppContext.getSetting("user_token"));
        assertEquals("", GSAppContext.getSetting("user_password"));

        // Pausing and resuming makes the main screen read the login state again; it then goes into
        // demo mode and its first fragment becomes a DummyPage.
        main.pause().resume();
        assertTrue(MainActivity.DEMO_MODE);
        final MainActivity m = main.get();
        waitFor("the demo pages", new Callable<Boolean>() {
            public Boolean call() {
                return m.getSupportFragmentManager().getFragments().get(0) instanceof DummyPage;
            }
        });
        // In demo mode the left button that opens settings is hidden.
        assertFalse(shown(m.findViewById(R.id.action_bar_left_button)));

        // Reset by hand, so the assertion below shows the splash path itself sets demo mode again
        // when no token is saved.
        MainActivity.DEMO_MODE = false;
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(again, "the main screen");
        follow(again, MainActivity.class);
        assertTrue(MainActivity.DEMO_MODE);
    }

    @Test
    public void notificationTapOpensItsMatch() throws Exception {
        loggedIn(EMAIL);
        // The extra carries the notification id; PrepareActivity gets the push token and user info
        // before starting the main screen with the match id taken from the server's notification.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PrepareActivity.class).putExtra("notification_id", 1);
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class, tap).setup().get();
        waitForStart(prepare, "the main screen");
        assertNotNull(GSAppContext.getInstance("fcm_token"));
        assertNotNull(GSAppContext.getInstance("user_info"));
        assertEquals("7", shadowOf(prepare).peekNextStartedActivity().getStringExtra("match_id"));
        MainActivity main = follow(prepare, MainActivity.class);
        // PrepareActivity finishes itself once it hands over to the main screen.
        assertTrue(prepare.isFinishing());
        // The main screen then opens the match from its match_id extra.
        waitForStart(main, "the match");
        MatchActivity match = follow(main, MatchActivity.class);
        assertEquals("ФК Вымпел", text(match, R.id.match_home_club_name));
        assertEquals("Спартак-Ветераны", text(match, R.id.match_away_club_name));
    }

    @Test
    public void notificationTapWithoutPushTokenStillOpensItsMatch() throws Exception {
        loggedIn(EMAIL);
        // Setting failure makes the push-token lookup throw, so no fcm_token is registered, yet
        // the match id still reaches the main screen.
        FirebaseInstanceId.failure = new java.io.IOException("SERVICE_NOT_AVAILABLE");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PrepareActivity.class).putExtra("notification_id", 1);
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class, tap).setup().get();
        waitForStart(prepare, "the main screen");
        assertNull(GSAppContext.getInstance("fcm_token"));
        assertEquals("7", shadowOf(prepare).peekNextStartedActivity().getStringExtra("match_id"));
    }

    // ------------------------------------------------------------------ steps

    private ActivityController<MainActivity> demoMain() {
        // Marks the intro as seen; with no login saved the main screen starts in demo mode, which
        // is asserted.
        GSAppContext.saveSetting("intro_viewed", "yes");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.DEMO_MODE);
        return main;
    }

    private LoginActivity openLogin(ActivityController<MainActivity> main) throws Exception {
        // The demo page's button opens the login screen. The main screen is then paused, as it
        // would be behind the login screen, so that main.resume() later runs its onResume.
        main.get().findViewById(R.id.dummy_page_button).performClick();
        LoginActivity login = follow(main.get(), LoginActivity.class);
        main.pause();
        return login;
    }

    /**
     * Empty strings are allowed, for the validation test.
     */
    private void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private void waitForFinish(final Activity a) throws Exception {
        waitFor(a.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Back on the main screen after a login: it leaves demo mode and shows the user's page. */
    private void assertLoggedInMain(ActivityController<MainActivity> main, final String name) throws Exception {
        // The login sets LOGIN_IN_PROGRESS; the resume is what makes the main screen leave demo
        // mode and load the user's page.
        assertTrue(MainActivity.LOGIN_IN_PROGRESS);
        main.resume();
        assertFalse(MainActivity.DEMO_MODE);
        final MainActivity m = main.get();
        waitFor("the user's page", new Callable<Boolean>() {
            public Boolean call() {
                TextView v = m.findViewById(R.id.player_page_name);
                return v != null && name.equals(v.getText().toString());
            }
        });
    }

    /**
     * Plays the VK login screen: VK SDK keeps the token that the screen got (as its own
     * processActivityResult does), and the screen returns RESULT_OK to the login screen.
     */
    private void vkScreenReturns(LoginActivity login, String vkToken) throws Exception {
        // The click must start the VK SDK's VKServiceActivity for a result. replaceToken is
        // private and static, so it is called by reflection with a null receiver, before RESULT_OK
        // is delivered to the login screen.
        login.findViewById(R.id.login_vk_button).performClick();
        Intent vk = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.vk.sdk.VKServiceActivity", vk.getComponent().getClassName());
        Method replace = VKAccessToken.class.getDeclaredMethod("replaceToken", Context.class, VKAccessToken.class);
        replace.setAccessible(true);
        replace.invoke(null, login.getApplicationContext(), VKAccessToken.tokenFromParameters(
                Collections.singletonMap(VKAccessToken.ACCESS_TOKEN, vkToken)));
        shadowOf(login).receiveResult(vk, Activity.RESULT_OK, new Intent());
    }

    private EditText remindDialog(LoginActivity login) {
        login.findViewById(R.id.login_password_remind).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.remind_password_title), dialog.getTitleView().getText().toString());
        return dialog.getCustomView().findViewById(R.id.reminder_email);
    }

    /**
     * A dialog counts only if it is showing and is not the given one, compared by identity.
     */
    private MaterialDialog waitForDialog(final android.app.Dialog other) throws Exception {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != other && d.isShowing();
            }
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens settings with the main screen's left button, once the user's page has loaded the settings. */
    private SettingsActivity openSettings(final MainActivity main) throws Exception {
        // The settings button only works once the user's settings are cached, so that is waited
        // for before the button is asserted shown and clicked.
        waitFor("the user's settings", new Callable<Boolean>() {
            public Boolean call() {
                return GSAppContext.getInstance("user_settings") != null;
            }
        });
        assertTrue(shown(main.findViewById(R.id.action_bar_left_button)));
        main.findViewById(R.id.action_bar_left_button).performClick();
        return follow(main, SettingsActivity.class);
    }
}
