/*
 * Checks the settings tab (tab 3) of SipHome: the credit text and badge read from NUMPAD_BALANCE,
 * and the rows that open other screens. settingsTab signs in, builds SipHome, runs its queued
 * work, then writes the balance and switches tab, so the tab reads the value given here.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    private ActivityController<SipHome> settingsTab(String balance) {
        signIn("70001", "15551230001", "1234");
        ActivityController<SipHome> home = Robolectric.buildActivity(SipHome.class).setup();
        Host.idle();
        // Written after the dialer's start has run and before the tab switch, so the tab shows
        // this value.
        prefs.setPreferenceStringValue(SipManager.NUMPAD_BALANCE, balance);
        home.get().setCurrentTab(3);
        Host.idle();
        return home;
    }

    private static int badge(SipHome home) {
        return shadowOf(home.findViewById(R.id.ll_doller).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheCreditAndOpensEachScreen() {
        SipHome home = settingsTab("12.5").get();
        assertEquals("$12.5", text(home.getWindow().getDecorView(), R.id.userbalance));
        assertEquals(R.drawable.rounded_color_green, badge(home));
        // Rows and screens pair by index: each click must start the screen at the same place.
        int[] rows = { R.id.ll_chkrate, R.id.ll_addcredit, R.id.ll_personalinfo, R.id.ll_history };
        Class<?>[] screens = { Checkrate.class, AddcreditActivity.class, PersonalInformationActivity.class, AccountHistoryActivity.class };
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertEquals(screens[i], nextStarted(home));
        }
        // Change PIN first asks with this dialog; only its yes button starts ChangePinActivity.
        click(home, R.id.ll_chngpin);
        assertEquals(home.getString(R.string.changing_pin), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.action_yes_tv).performClick();
        assertEquals(ChangePinActivity.class, nextStarted(home));
    }

    @Test
    public void badgeEdges() {
        ActivityController<SipHome> home = settingsTab("0");
        String[] balances = { "5", "4.99", "1" };
        int[] badges = { R.drawable.rounded_color_green, R.drawable.rounded_color_amber, R.drawable.rounded_custom_red };
        for (int i = 0; i < balances.length; i++) {
            prefs.setPreferenceStringValue(SipManager.NUMPAD_BALANCE, balances[i]);
            // Pausing and resuming makes the tab read the balance again. Edges: 5 gives green,
            // 4.99 amber and 1 red; the balance is the assert message, so a failure names it.
            home.pause().resume();
            assertEquals(balances[i], badges[i], badge(home.get()));
        }
    }
}
