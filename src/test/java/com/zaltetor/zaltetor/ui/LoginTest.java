/*
 * Signs in through the Login screen against the account server's data file and checks what is
 * stored in preferences and which screen starts next. signInWith types the phone number and PIN,
 * clicks ll_login and runs the queued main-thread work, so the server's answer has been handled
 * before anything is checked.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

    @Test
    public void signInStoresTheAccountAndOpensSipHome() {
        // The server's data maps this number and PIN to user 70001; that user, the PIN, the number
        // and keep-me-logged-in must all be stored.
        Login login = signInWith("15551230001", "1234");
        assertEquals("70001", prefs.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL));
        assertEquals("1234", prefs.getPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL));
        assertEquals("15551230001", prefs.getPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL));
        assertEquals(true, prefs.getPreferenceBooleanValue("keep_me_logged_in", false));
        assertEquals(SipHome.class, nextStarted(login));
    }

    @Test
    public void wrongNumberIsShownAndNothingStored() {
        // A number the server doesn't know brings this message, stores no user and starts no
        // screen.
        Login login = signInWith("19999999999", "1234");
        assertEquals("You have entered Wrong Number", dialogMessage());
        assertNull(prefs.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL));
        assertNull(nextStarted(login));
    }

    @Test
    public void okLeavesTheScreenOnlyWhenTheMessageAsksToGoBack() {
        Login login = signInWith("19999999999", "1234");
        // OK on the wrong-number alert leaves Login open; Utils.showAlertDialog with true as last
        // argument makes the same button finish it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertFalse(login.isFinishing());
        Utils.showAlertDialog("Message", "Done", login, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertTrue(login.isFinishing());
    }
}
