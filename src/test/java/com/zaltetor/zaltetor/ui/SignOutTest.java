/*
 * Checks that signing out from each SipHome tab and from PersonalInformationActivity clears the
 * stored account. assertSignedOut expects keep-me-logged-in false, user, password and number reset
 * to "default", the screen finishing with SipHome started, and a new SipHome then sending the user
 * to Login.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignOutTest extends AppTest {

    private void assertSignedOut(Activity from) {
        assertFalse(prefs.getPreferenceBooleanValue("keep_me_logged_in", true));
        for (String key : new String[] { SipManager.LOGIN_USERNAME_VAL, SipManager.LOGIN_PASSWORD_VAL, SipManager.ACCOUNT_NUMBER_VAL }) {
            assertEquals("default", prefs.getPreferenceStringValue(key));
        }
        assertTrue(from.isFinishing());
        assertEquals(SipHome.class, nextStarted(from));
        assertEquals(Login.class, nextStarted(Robolectric.buildActivity(SipHome.class).setup().get()));
    }

    @Test
    public void eachTabSignsOut() {
        // The sign-out button of tabs 0 to 3, by index; tabs 2 and 3 both use iv_signout.
        int[] buttons = { R.id.iv_signt, R.id.signedout, R.id.iv_signout, R.id.iv_signout };
        for (int tab = 0; tab < buttons.length; tab++) {
            // Signed in again on each pass, as the pass before signed out.
            signIn("70001", "15551230001", "1234");
            SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
            home.setCurrentTab(tab);
            Host.idle();
            click(home, buttons[tab]);
            assertSignedOut(home);
        }
    }

    @Test
    public void personalInformationSignsOut() {
        signIn("70001", "15551230001", "1234");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        click(info, R.id.iv_signedout);
        assertSignedOut(info);
    }
}
