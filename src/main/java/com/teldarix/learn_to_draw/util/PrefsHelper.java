/*
 * Stores and reads boolean and int settings in one private SharedPreferences file named by NAME,
 * fetched for each call. Writes use apply, so a later read in the process sees the value at once
 * while the disk write finishes in the background.
 */
package com.teldarix.learn_to_draw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and answers (age, policy, "noAD", list layout, save counter).
 */
public class PrefsHelper {
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue for a key never written; a key stored as a boolean makes getInt throw
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
