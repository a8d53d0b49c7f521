package com.zalvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app as a phone would (the README's start command): starts the
 * API stand-in, launches the manifest's launcher activity, and follows each activity that the app
 * starts until the main screen shows; on the intro it taps skip, as a person would. Each screen is
 * printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        ApiServer server = ApiServer.start(Uri.parse(base).getPort());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        new File("target/screens").mkdirs();
        for (int n = 1; intent != null; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            View title = screen.findViewById(R.id.action_bar_title_text);
            System.out.println("Screen " + n + ": " + screen.getClass().getSimpleName() + " - "
                    + (title != null && title.isShown() ? ((TextView) title).getText() : screen.getTitle()));
            draw(screen, n);
            intent = null;
            for (int i = 0; i < 60 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
                intent = shadowOf(screen).getNextStartedActivity();
            }
            if (intent == null) draw(screen, n);
            View skip = screen.findViewById(R.id.intro_login_button);
            if (intent == null && skip != null && skip.isShown()) {
                skip.performClick();
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        server.stop();
    }

    /** Draws the screen into target/screens/N-Activity.png. */
    private static void draw(Activity screen, int n) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
