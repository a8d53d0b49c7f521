/*
 * Process-wide static store in two parts: a name-to-object map of Serializable instances, kept in
 * a private file through Java serialization, and string settings kept in SharedPreferences.
 * setSettingContext must run before either is used; the map is loaded from the file on first
 * access, and every change writes it back on a background thread. Settings throw without a
 * context, while the map silently starts empty. clearAll wipes the map and six user keys. The
 * Piwik tracker is only held here, never persisted.
 */
package com.zalvevex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.piwik.sdk.Tracker;

public class GSAppContext {

    private final static String PREFS_NAME = "GOALSTREAM_2_SETTINGS";

    /**
     * Null until the first checkContext; after that it is never reloaded, so a map read while the
     * context was unset stays empty for the life of the process.
     */
    private static HashMap<String, Object> instances;

    private static Context settingContext = null;

    private static Tracker piwikTracker;

    public static final String GS_CONTEXT_FILE_NAME = ".gs_context";

    public static void registerPiwikTracker(Tracker tracker) {
        piwikTracker = tracker;
    }

    public static Tracker getPiwikTracker() {
        return piwikTracker;
    }

    /**
     * A name already present is replaced; the whole map is saved after each change.
     */
    public static synchronized void registerInstance(Serializable object, String name) {
        checkContext();
        instances.put(name, object);
        saveContext();
    }

    /**
     * Not synchronized like the writers; returns null for an unknown name.
     */
    public static Object getInstance (String name) {
        checkContext();
        return instances.get(name);
    }

    /**
     * commit writes synchronously on the calling thread, unlike the apply used in clearAll.
     */
    public static void saveSetting(final String key, final String value) {
        SharedPreferences.Editor editor = getSharedSettings().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static SharedPreferences getSharedSettings() {
        if (settingContext == null) {
            throw new NullPointerException("ApplicationContext is not set in GSAppContext!");
        }
        return settingContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key yields the empty string, never null.
     */
    public static String getSetting(final String key) {
        return getSharedSettings().getString(key, "");
    }

    /**
     * Any parse failure, including the empty string of a missing key, gives the default: "12"
     * returns 12, while "" or "abc" returns defaultValue.
     */
    public static int getIntSetting(String key, int defaultValue) {
        try {
            return Integer.parseInt(getSetting(key));
        } catch (Exception e) {

        }
        return defaultValue;
    }


    public static void setSettingContext(Context context) {
        settingContext = context;
    }

    public static synchronized void removeInstance(String name) {
        checkContext();
        if (instances.containsKey(name)) {
            instances.remove(name);
        }
        saveContext();
    }

    /**
     * Only these six SharedPreferences keys are removed; any other settings stay.
     */
    public static synchronized void clearAll() {
        checkContext();
        instances.clear();
        saveContext();
        SharedPreferences.Editor editor = getSharedSettings().edit();
        editor.remove(GSConsts.USER_VK_ACCESS_TOKEN);
        editor.remove(GSConsts.USER_BALANCE);
        editor.remove(GSConsts.USER_CLUBS);
        editor.remove(GSConsts.USER_INFO);
        editor.remove(GSConsts.USER_SETTINGS);
        editor.remove(GSConsts.NOTIFICATIONS_COUNT);
        editor.apply();
    }

    private static void checkContext() {
        if (instances == null) {
            instances = readContext();
        }
    }

    private static void saveContext() {
        // Writes on a new thread each call. The write holds the class lock that the changes to the
        // map take, so saves never overlap and the map does not change while being written; each
        // save writes the map as it is then, so the last save leaves the latest map.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (GSAppContext.class) {
                    try {
                        // With no context the save is skipped without any error.
                        if (settingContext != null) {
                            FileOutputStream fos = settingContext.openFileOutput(GS_CONTEXT_FILE_NAME,
                                    Context.MODE_PRIVATE);
                            ObjectOutputStream oos = new ObjectOutputStream(fos);
                            oos.writeObject(instances);
                            oos.close();
                            fos.close();
                        }
                    } catch (IOException | ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * A missing file, a null context (the NullPointerException from openFileInput) or an
     * unreadable stream all end in a new empty map rather than an exception.
     */
    private static HashMap<String, Object> readContext() {
        try {
            FileInputStream fis = settingContext.openFileInput(GS_CONTEXT_FILE_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            HashMap<String, Object> instances = (HashMap<String, Object>) ois.readObject();
            Log.d("MAAAASTER", instances.size() + "");
            ois.close();
            fis.close();
            return instances;
        } catch (NullPointerException | IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }
}
