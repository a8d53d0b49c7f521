package com.zalvevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import com.zalvevex.activities.MainActivity;
import com.zalvevex.api.ApiMethod;
import com.zalvevex.app.GSAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

    /** Stops the activity as one it started covers it, then brings it back as that one finishes. */
    protected static void back(Activity a) {
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
    }
}
