/*
 * Holds the app's default SharedPreferences for subclasses, which read and write through the
 * protected prefs field.
 */
package com.zaltetor.zaltetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences.
 */
public class PreferencesWrapper {
    protected final SharedPreferences prefs;

    public PreferencesWrapper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
