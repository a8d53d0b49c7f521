package com.zalvevex;

import static org.junit.Assert.*;

import android.content.Intent;
import com.zalvevex.activities.login.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splashStarts() {
        SplashScreen a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(a.findViewById(R.id.splash_loader));
    }
}
