/*
 * Robolectric tests of the app's start path. The splash screen leads to the intro on a first run,
 * or to the main screen once the intro has been seen or a login is saved. The intro pager is
 * walked slide by slide, and a stopped API server makes the splash offer a retry. Each test builds
 * its activities itself and moves from one screen to the next with follow and waitForStart. The
 * no-connection test replaces the shared server with a fresh instance on the same port.
 */
package com.zalvevex.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.login.IntroActivity;
import com.zalvevex.activities.login.SplashScreen;
import com.zalvevex.app.GSAppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class AppStartTest extends JobTestBase {

    @Test
    public void firstRunShowsIntroThenMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        assertTrue(((TextView) splash.findViewById(R.id.splash_rights)).getText().length() > 0);
        // Before the splash moves on, its start-up loads must have put the license text, which
        // holds markup and so contains a "<", and an FCM token into GSAppContext.
        waitForStart(splash, "the intro");
        assertTrue(GSAppContext.getSetting("user_license_text").contains("<"));
        assertNotNull(GSAppContext.getInstance("fcm_token"));

        IntroActivity intro = follow(splash, IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        // On slide 0 the prev button is hidden, and next then prev moves the pager to item 1 and
        // back to 0.
        assertFalse(shown(intro.findViewById(R.id.intro_prev_button)));
        intro.findViewById(R.id.intro_next_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        intro.findViewById(R.id.intro_prev_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Starting at 1 and clicking getCount() - 1 times goes from slide 0 to the last one; with
        // 4 slides, three clicks reach index 3, where the ready button must show.
        for (int i = 1; i < pager.getAdapter().getCount(); i++)
            intro.findViewById(R.id.intro_next_button).performClick();
        assertTrue(shown(intro.findViewById(R.id.intro_ready_button)));
        intro.findViewById(R.id.intro_ready_button).performClick();
        follow(intro, MainActivity.class);
        // Finishing the intro without a login leaves the static DEMO_MODE flag set on the main
        // screen.
        assertTrue(MainActivity.DEMO_MODE);

        // A second splash, built without the launch intent, must now go straight to the main
        // screen because the intro has already been seen.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(again, "the main screen");
        follow(again, MainActivity.class);
    }

    @Test
    public void introSlideShowsAgainAfterARotation() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // recreate tears the activity down and rebuilds it as a rotation would, and the
        // description must again show the statistics slide's text.
        intro.recreate();
        assertEquals(intro.get().getString(R.string.view_statistic_of_your_tournaments),
                ((TextView) intro.get().findViewById(R.id.intro_description)).getText().toString());
    }

    @Test
    public void savedUserIsLoadedBeforeMainScreen() throws Exception {
        // With a saved login, the splash must load user_info into GSAppContext before it starts
        // the main screen, and demo mode must be off.
        loggedIn(EMAIL);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitForStart(splash, "the main screen");
        assertNotNull(GSAppContext.getInstance("user_info"));
        MainActivity main = follow(splash, MainActivity.class);
        assertFalse(MainActivity.DEMO_MODE);
    }

    @Test
    public void noConnectionOffersRetry() throws Exception {
        // With the API server stopped, the splash's start-up request fails, and a snackbar with
        // the connection error and a retry button must appear.
        server.stop();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor("the no-connection snackbar", new Callable<Boolean>() {
            public Boolean call() {
                return snack(splash) != null;
            }
        });
        assertEquals(splash.getString(R.string.internet_connection_error), snack(splash));
        TextView retry = splash.findViewById(com.github.mrengineer13.snackbar.R.id.snackButton);
        assertTrue(retry.getText().toString().equalsIgnoreCase(splash.getString(R.string.retry)));

        // The server is restarted on the same port before retry is tapped, so the retried request
        // reaches it and the start goes on to the intro as on a first run.
        server = ApiServer.start(port);
        retry.performClick();
        waitForStart(splash, "the intro");
        follow(splash, IntroActivity.class);
    }
}
