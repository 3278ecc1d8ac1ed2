/*
 * Reads and writes typed key-value pairs in the private preferences file "monitor". Each call
 * fetches the file again by name. Every put commits synchronously and returns whether the write
 * succeeded.
 */
package com.quavovio.monitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences读写工具，所有键值存在同一个文件中
 */
public class PreferencesUtils {

    /**
     * Renaming this constant would leave all stored values in the old file, out of reach.
     */
    public static final String PREFERENCE_NAME = "monitor";

    /**
     * MODE_PRIVATE keeps the file readable only by this app; the framework caches the instance per
     * name, so repeated lookups are cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // commit blocks until the value is written to disk and returns true on success.
        return editor.commit();
    }

    //不存在时返回null
    public static String getString(Context context, String key) {
        // Passing null as the default makes a missing key distinguishable from any stored string.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * The default is returned only when the key is absent.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Floats are stored as floats; a value saved with putInt cannot be read here.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * The default is returned only when the key is absent.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
