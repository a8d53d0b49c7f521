package com.zalvevex;

import android.app.Application;

import com.vk.sdk.VKSdk;

import org.piwik.sdk.Tracker;

/**
 * The application: starts the VK SDK (VK login needs it started here, with the app id resource
 * com_vk_sdk_AppId) and keeps the one Piwik tracker that the start screens register.
 */
public class MyApplication extends Application {

    private static final int PIWIK_SITE_ID = 1;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        VKSdk.initialize(this);
    }

    /**
     * Made on first use and kept for the life of the application.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null)
            tracker = new Tracker(getString(R.string.base_url) + "/piwik.php", PIWIK_SITE_ID);
        return tracker;
    }
}
