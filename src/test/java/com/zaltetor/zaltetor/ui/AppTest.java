package com.zaltetor.zaltetor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Runs the app as the start does: the host's part first (account server on the stubs' data file,
 * the phone's contacts, the SIP service).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected PreferencesProviderWrapper prefs;

    /** The data file of the account server; a test may write its own. */
    protected Path data() throws Exception {
        return Path.of("stubs/accounts.txt");
    }

    @Before
    public void startHost() throws Exception {
        Utils.alertDialog = null;
        SharedAppData.contactList = new ArrayList<>();
        prefs = new PreferencesProviderWrapper(RuntimeEnvironment.getApplication());
        Host.start(data());
    }

    @After
    public void stopHost() {
        Host.stop();
    }

    /** Signs in as Login does on the server's answer. */
    protected void signIn(String user, String number, String pin) {
        prefs.setPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, user);
        prefs.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, pin);
        prefs.setPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, number);
        prefs.setPreferenceBooleanValue("keep_me_logged_in", true);
    }

    /** Signs in through the Login screen with the given phone number and PIN. */
    protected static Login signInWith(String number, String pin) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edt_phonenumber, number);
        type(login, R.id.edt_pin, pin);
        click(login, R.id.ll_login);
        return login;
    }

    /** The message of the latest app_dialog or, for the screens that use Utils, alert dialog. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getMessage().toString();
        }
        return ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
