/*
 * Reads and writes booleans and strings in the private preferences file named by NAME; a missing
 * boolean reads as false.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached replies, in one preferences file.
 */
public class UtilSharedPreference {
    private static final String NAME = "fitsleep_nurse";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
