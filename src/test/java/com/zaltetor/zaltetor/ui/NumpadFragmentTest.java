/*
 * Exercises the dialer tab of SipHome: typing into the number field, placing a call, the rate
 * destination, the credit text and its colour band, the registration icon and a number handed over
 * in preferences. dialer() signs in through preferences and builds SipHome, while
 * dialerAfterLogin() goes through Login and starts SipHome with the intent Login started. Placed
 * calls are read back from Database, and drawables are compared by the resource they were created
 * from, 0 standing for none.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.data.Database;
import com.zaltetor.zaltetor.data.HistoryRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NumpadFragmentTest extends AppTest {

    private SipHome dialer() {
        signIn("70001", "15551230001", "1234");
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        Host.idle();
        return home;
    }

    /**
     * realtabcontent holds the fragment of the tab shown, so this cast holds only while tab 0 is
     * current.
     */
    private static NumpadFragment numpad(SipHome home) {
        return (NumpadFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static void keys(SipHome home, int... ids) {
        for (int id : ids) {
            click(home, id);
        }
    }

    private static String text(SipHome home, int id) {
        return text(home.findViewById(android.R.id.content), id);
    }

    /**
     * Gives 0 for a missing drawable, so band and icon checks need no null check.
     */
    private static int resId(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static int band(SipHome home) {
        return resId(home.findViewById(R.id.ll_bal).getBackground());
    }

    private static int icon(SipHome home) {
        return resId(((ImageView) home.findViewById(R.id.register)).getDrawable());
    }

    private static List<HistoryRecord> calls(SipHome home) {
        return new Database(home).getAllContacts();
    }

    @Test
    public void keysEditTheNumberAndCallPlacesItWithTheActiveAccount() {
        SipHome home = dialer();
        // Each key appends its own character, in order, giving "123456789*0#".
        keys(home, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5, R.id.keypad_6,
                R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_star, R.id.keypad_0, R.id.keypad_hash);
        assertEquals("123456789*0#", text(home, R.id.edittext_number));
        click(home, R.id.keypad_backspace);
        assertEquals("123456789*0", text(home, R.id.edittext_number));
        // A long press on backspace empties the field, and a long press on 0 enters "+".
        home.findViewById(R.id.keypad_backspace).performLongClick();
        assertEquals("", text(home, R.id.edittext_number));
        home.findViewById(R.id.keypad_0).performLongClick();
        keys(home, R.id.keypad_4, R.id.keypad_4, R.id.keypad_7, R.id.keypad_1);
        assertEquals("+4471", text(home, R.id.edittext_number));
        click(home, R.id.keypad_call);
        List<HistoryRecord> calls = calls(home);
        assertEquals(1, calls.size());
        assertEquals("+4471", calls.get(0).getPhoneNumber());
        // Type 2 is CallLog.Calls.OUTGOING_TYPE, and the date is stored as dd/MM/yyyy, such as
        // "10/03/2026".
        assertEquals(2, calls.get(0).get_callType());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), calls.get(0).get_date());
        // Placing the call starts ActiveCallActivity.
        assertEquals(ActiveCallActivity.class, nextStarted(home));
    }

    @Test
    public void rateDestinationShowsFromTheFourthDigit() {
        SipHome home = dialer();
        // "447" shows no destination; the fourth digit, giving "4477", must show "United Kingdom
        // Mobile", and backspacing to three digits clears it again.
        keys(home, R.id.keypad_4, R.id.keypad_4, R.id.keypad_7);
        assertEquals("", text(home, R.id.edt_calltates));
        click(home, R.id.keypad_7);
        assertEquals("United Kingdom Mobile", text(home, R.id.edt_calltates));
        click(home, R.id.keypad_backspace);
        assertEquals("", text(home, R.id.edt_calltates));
    }

    @Test
    public void creditFromTheServerAndAddToContacts() {
        SipHome home = dialer();
        // The server's credit for this account shows as "$12.5" with the green band.
        assertEquals("$12.5", text(home, R.id.tv_bal));
        assertEquals(R.drawable.rounded_color_green, band(home));
        // With an empty number, Add only shows a toast and starts nothing; with "91" it starts an
        // insert-or-edit intent carrying the number in the "phone" extra.
        click(home, R.id.keypad_add);
        assertEquals("Enter number in Dial Pad", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        keys(home, R.id.keypad_9, R.id.keypad_1);
        click(home, R.id.keypad_add);
        Intent insert = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("91", insert.getStringExtra("phone"));
    }

    @Test
    public void creditBandsAndTheirEdges() {
        SipHome home = dialer();
        NumpadFragment numpad = numpad(home);
        // balanceResponse is called directly with the server's answer as text. Green at 5; 4.996
        // is shown rounded to "$5.0" yet gets amber, so the band goes by the unrounded value;
        // 1.001 is amber and 1 is red. The answer "null" still shows "$1.0", the answer before it,
        // with red.
        numpad.balanceResponse("5");
        assertEquals(R.drawable.rounded_color_green, band(home));
        numpad.balanceResponse("4.996");
        assertEquals("$5.0", text(home, R.id.tv_bal));
        assertEquals(R.drawable.rounded_color_amber, band(home));
        numpad.balanceResponse("1.001");
        assertEquals(R.drawable.rounded_color_amber, band(home));
        numpad.balanceResponse("1");
        assertEquals(R.drawable.rounded_custom_red, band(home));
        numpad.balanceResponse("null");
        assertEquals("$1.0", text(home, R.id.tv_bal));
        assertEquals(R.drawable.rounded_custom_red, band(home));
    }

    @Test
    public void offlineCreditShowsNoInternetConnection() {
        // With no active network, opening the dialer must show the toast, leave the credit empty
        // and set no band.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SipHome home = dialer();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(home, R.id.tv_bal));
        assertNull(home.findViewById(R.id.ll_bal).getBackground());
    }

    /** Signs in through Login as a user does, and opens the dialer that Login starts. */
    private static SipHome dialerAfterLogin() {
        Login login = signInWith("15551230001", "1234");
        // Login's started intent is replayed, so SipHome gets what Login passed to it.
        SipHome home = Robolectric.buildActivity(SipHome.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Host.idle();
        return home;
    }

    @Test
    public void registrationIconFollowsTheSignedInAccountAndSwitchBroadcast() {
        SipHome home = dialerAfterLogin();
        assertEquals(R.drawable.online, icon(home));
        // The com.ccd.switch broadcast's "Value" extra turns the icon offline on "failure" and
        // online on "success".
        home.sendBroadcast(new Intent("com.ccd.switch").putExtra("Value", "failure"));
        Host.idle();
        assertEquals(R.drawable.offline, icon(home));
        home.sendBroadcast(new Intent("com.ccd.switch").putExtra("Value", "success"));
        Host.idle();
        assertEquals(R.drawable.online, icon(home));
        // a fresh dialer tab reads SIP_STATUS despite the last broadcast
        home.sendBroadcast(new Intent("com.ccd.switch").putExtra("Value", "failure"));
        home.setCurrentTab(1);
        home.setCurrentTab(0);
        Host.idle();
        assertEquals(R.drawable.online, icon(home));
        // Signing out from the dialer stores "zaltetor not connected" as SIP_STATUS, yet signing
        // in again through Login must bring the icon back online.
        click(home, R.id.iv_signt);
        assertEquals("zaltetor not connected", prefs.getPreferenceStringValue(SipManager.SIP_STATUS));
        assertEquals(R.drawable.online, icon(dialerAfterLogin()));
    }

    @Test
    public void aHandedOverNumberIsTheOneCalled() {
        // Set before SipHome is built, the number fills the dial field and is the one the call
        // records.
        prefs.setPreferenceStringValue(SipManager.NUMBER_TO_CALL, "447700900123");
        SipHome home = dialer();
        assertEquals("447700900123", text(home, R.id.edittext_number));
        click(home, R.id.keypad_call);
        assertEquals("447700900123", calls(home).get(0).getPhoneNumber());
    }

    @Test
    public void plusAloneIsNotCalled() {
        SipHome home = dialer();
        // A "+" with no digits after it must record no call and start no screen.
        home.findViewById(R.id.keypad_0).performLongClick();
        click(home, R.id.keypad_call);
        assertTrue(calls(home).isEmpty());
        assertNull(nextStarted(home));
    }
}
