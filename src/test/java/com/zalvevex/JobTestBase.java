package com.zalvevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import apiserver.ApiServer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the API stand-in afresh for each test, at the port that base_url names, and gives the
 * app a clean store: the app keeps its state in statics, which Robolectric does not reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    public static final String EMAIL = "ivan@example.com", PASSWORD = "football1";

    protected ApiServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        port = Uri.parse(base).getPort();
        server = ApiServer.start(port);
        ApiMethod.base = base;
        Field instances = GSAppContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        instances.set(null, null);
        GSAppContext.setSettingContext(RuntimeEnvironment.getApplication());
        MainActivity.DEMO_MODE = true;
        MainActivity.LOGIN_IN_PROGRESS = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the answers of the stand-in arrive. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Saves the token that a login of the user gives, as the app does after its login screen. */
    protected void loggedIn(String email) {
        String token = "test-token-" + email;
        synchronized (server.state) {
            server.state.tokens.put(token, server.state.userByEmail(email).id);
        }
        GSAppContext.saveSetting("user_token", token);
        GSAppContext.saveSetting("user_email", email);
        GSAppContext.saveSetting("intro_viewed", "yes");
    }

    /** Builds and shows the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("no activity started from " + from.getClass().getSimpleName());
        Class<?> cls = Class.forName(next.getComponent().getClassName());
        if (!expected.equals(cls)) fail("started " + cls.getSimpleName() + ", not " + expected.getSimpleName());
        return (T) Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
    }

    protected void waitForStart(final Activity from, String what) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** The text of the SnackBar library's message that the activity shows, or null. */
    protected static String snack(Activity a) {
        View v = a.findViewById(com.github.mrengineer13.snackbar.R.id.snackMessage);
        return shown(v) ? ((android.widget.TextView) v).getText().toString() : null;
    }

    protected static boolean shown(View v) {
        return v != null && v.isShown();
    }

    /** The rows that a RecyclerView shows after a layout pass on a 1080 wide, long screen. */
    protected static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** The row of a list (by its id in the activity) that shows all the given texts. */
    protected static View row(Activity a, int listId, String... parts) {
        StringBuilder seen = new StringBuilder();
        rows:
        for (View row : rows((RecyclerView) a.findViewById(listId))) {
            seen.append("\n").append(texts(row));
            for (String part : parts) if (!texts(row).contains(part)) continue rows;
            return row;
        }
        throw new AssertionError("no row with " + java.util.Arrays.toString(parts) + " in" + seen);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The material dialog shown last. */
    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible TextViews in a view, joined by " | ". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The options menu that the activity builds, to read and pick its items. */
    protected static Menu menu(Activity a) {
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Brings an activity back to the front, as Android does when the screen it started closes. */
    protected static void comeBack(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    /** Opens a match as a notification's tap does (the main screen with its id), once loaded. */
    protected MatchActivity openMatch(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(GSConsts.MATCH_ID, String.valueOf(id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForStart(main, "the match screen");
        return loaded(follow(main, MatchActivity.class));
    }

    /** Waits until the screen's progress dialog is gone. */
    protected <T extends Activity> T loaded(T a) throws Exception {
        waitFor("the loading", () -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }
}
