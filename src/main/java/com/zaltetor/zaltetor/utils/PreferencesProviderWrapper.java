/*
 * Typed getters and setters over the default shared preferences inherited from PreferencesWrapper,
 * plus a check of the current network against the user's incoming-call choices. Each setter
 * commits synchronously, so a value written here can be read at once by the next reader, including
 * a new wrapper in another activity.
 */
package com.zaltetor.zaltetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's preferences, and tells which networks take incoming calls.
 */
public class PreferencesProviderWrapper extends PreferencesWrapper {
    private final Context context;

    public PreferencesProviderWrapper(Context context) {
        super(context);
        this.context = context;
    }

    public String getPreferenceStringValue(String key) {
        // Returns null when the key is missing.
        return getPreferenceStringValue(key, null);
    }

    public String getPreferenceStringValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setPreferenceStringValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * The networks ("wifi", "mobile") on which the user takes incoming calls.
     */
    public List<String> getAllIncomingNetworks() {
        List<String> networks = new ArrayList<String>();
        // Both flags default to false. With neither set, the list is empty and
        // isValidConnectionForIncoming returns false for every network.
        if (getPreferenceBooleanValue("use_wifi_in", false)) {
            networks.add("wifi");
        }
        if (getPreferenceBooleanValue("use_mobile_in", false)) {
            networks.add("mobile");
        }
        return networks;
    }

    /**
     * Whether the network that is connected now takes incoming calls.
     */
    public boolean isValidConnectionForIncoming() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return false;
        }
        // Any connected type other than Wi-Fi, such as ethernet or Bluetooth, counts as mobile.
        String type = ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        return getAllIncomingNetworks().contains(type);
    }
}
