// Stands in for the SIP engine's service; not part of the app. It places no real call: a call is
// recorded in the call history and the active-call screen opens.
package com.zaltetor.zaltetor.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.zaltetor.zaltetor.api.ISipService;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.data.Database;
import com.zaltetor.zaltetor.data.HistoryRecord;
import com.zaltetor.zaltetor.ui.ActiveCallActivity;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SipService extends Service {
    /** The number of the next phone call that the SIP engine is to leave alone. */
    String ignoredNumber;

    private final ISipService.Stub binder = new ISipService.Stub() {
        @Override
        public void makeCallWithOptions(String number, int accountId, Bundle options) {
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            new Database(SipService.this).addContact(new HistoryRecord(number, number, today, CallLog.Calls.OUTGOING_TYPE, 0));
            startActivity(new Intent(SipService.this, ActiveCallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public void ignoreNextOutgoingCallFor(String number) {
            ignoredNumber = number;
        }
    };

    /** Registers again whenever the signed-in user changes: a sign-in, or a sign-out to "default". */
    private final SharedPreferences.OnSharedPreferenceChangeListener accountChanged = (prefs, key) -> {
        if (SipManager.LOGIN_USERNAME_VAL.equals(key)) {
            register();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(accountChanged);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(accountChanged);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        register();
        return binder;
    }

    /**
     * Registers the signed-in account, or tells that nobody is signed in.
     */
    private void register() {
        PreferencesProviderWrapper prefs = new PreferencesProviderWrapper(this);
        String user = prefs.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "default");
        boolean signedIn = !user.equals("default");
        prefs.setPreferenceStringValue(SipManager.SIP_STATUS, signedIn ? "Online" : "zaltetor not connected");
        sendBroadcast(new Intent("com.ccd.switch").putExtra("Value", signedIn ? "success" : "failure"));
    }
}
