/*
 * Exercises the account screens (sign-up, forgotten PIN, personal information, PIN change,
 * vouchers, credit and history) against the local account server. It also covers the replies when
 * that server is stopped or the phone reports no network. The static helpers here are imported by
 * the history and credit tests. open builds a screen and lets the host's background work finish,
 * submit fills fields and presses a button, and shown and yes read or answer the latest dialog.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Host.idle runs after setup, so any request the screen starts while opening has been answered
     * before the caller reads its fields.
     */
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Host.idle();
        return activity;
    }

    static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Posts straight to the account server with no screen attached, so a test can check what the
     * server now holds.
     */
    static String server(String url) {
        return new HTTPOST(RuntimeEnvironment.getApplication(), (Login) null).postData(url);
    }

    /**
     * Presses the yes action of the latest dialog and then idles, so the work that answer starts
     * completes before the next assertion.
     */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.action_yes_tv).performClick();
        Host.idle();
    }

    /**
     * Reads the message first, then closes the dialog before the next step.
     */
    static String shown() {
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /**
     * Values pair with fields by index and must be at least as many; every field is set before the
     * single click.
     */
    static void submit(Activity screen, int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) type(screen, fields[i], values[i]);
        click(screen, button);
    }

    private static void signUp(SignupActivity s, String number, String email) {
        submit(s, R.id.ll_signup, new int[] {R.id.edt_phonenumber, R.id.edt_email}, number, email);
    }

    private static void forgot(Forgotpwdactivity f, String number) {
        submit(f, R.id.ll_submit, new int[] {R.id.edt_phonenumber}, number);
    }

    private static void pins(ChangePinActivity c, String current, String pin, String confirm) {
        submit(c, R.id.ll_save, new int[] {R.id.edt_currentpin, R.id.edt_newpin, R.id.edt_confirmpin}, current, pin, confirm);
    }

    @Test
    public void signUpGivesANewPinAndTheForgottenPinIsTold() {
        SignupActivity s = open(SignupActivity.class);
        signUp(s, "15559870000", "");
        assertEquals("All fields are Mandatory", shown());
        signUp(s, "15559870000", "dan@example.com");
        String pin = shown();
        // A fresh sign-up answers with the new four-digit PIN. The last forgotten-PIN check below
        // expects that same PIN back for this number.
        assertTrue(pin, pin.matches("\\d{4}"));
        signUp(s, "15559870000", "dan@example.com");
        assertEquals("This number is already registered", shown());
        Forgotpwdactivity f = open(Forgotpwdactivity.class);
        forgot(f, "");
        assertEquals("All fields are Mandatory", shown());
        forgot(f, "15551230002");
        // 4321 is the PIN the default data file gives this number.
        assertEquals("4321", shown());
        forgot(f, "15559870000");
        assertEquals(pin, shown());
    }

    @Test
    public void personalInformationLoadsAndUpdatesOnTheServer() {
        signIn("70001", "15551230001", "1234");
        PersonalInformationActivity p = open(PersonalInformationActivity.class);
        assertEquals("Alice Smith alice@example.com 15551230001", field(p, R.id.edt_firstname) + " " + field(p, R.id.edt_lastname)
                + " " + field(p, R.id.edt_mailid) + " " + field(p, R.id.edt_contactnumber));
        type(p, R.id.edt_firstname, "Alicia");
        click(p, R.id.ll_update);
        // The confirmation lists the values sent. Reopening the screen below shows the server kept
        // the new first name.
        assertEquals("Contact Number :- 15551230001\nFirst Name :- Alicia\nLast Name :- Smith\nEmail :-alice@example.com",
                dialogMessage());
        assertEquals("Alicia", field(open(PersonalInformationActivity.class), R.id.edt_firstname));
        type(p, R.id.edt_mailid, "alice@example");
        click(p, R.id.ll_update);
        // This address is refused with an error on the email field itself, not through a dialog.
        assertEquals("Invalid Email", ((EditText) p.findViewById(R.id.edt_mailid)).getError().toString());
        // Changing only the stored PIN makes the update carry a PIN the server rejects.
        prefs.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, "0000");
        p = open(PersonalInformationActivity.class);
        type(p, R.id.edt_firstname, "Ali");
        click(p, R.id.ll_update);
        assertEquals("Invalid PIN", dialogMessage());
    }

    @Test
    public void changePinStoresTheNewPinAndProceedSignsOut() {
        signIn("70001", "15551230001", "1234");
        ChangePinActivity c = open(ChangePinActivity.class);
        pins(c, "1111", "9999", "9999");
        assertEquals("Invalid PIN", dialogMessage());
        // A wrong current PIN clears all three fields.
        assertEquals("", field(c, R.id.edt_currentpin) + field(c, R.id.edt_newpin) + field(c, R.id.edt_confirmpin));
        pins(c, "1234", "9999", "9998");
        assertEquals("New PIN and Confirm New PIN should be same", dialogMessage());
        pins(c, "1234", "9999", "9999");
        assertEquals("PIN has been changed", dialogMessage());
        assertEquals("9999", prefs.getPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL));
        // Asks the server for the forgotten PIN, proving the new one was saved there and not only
        // in preferences.
        assertTrue(server(Utils.forgotpwd("15551230001")).contains("9999"));
        yes();
        // Answering yes signs out: the stored user name becomes "default" and SipHome is started.
        assertEquals("default", prefs.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL));
        assertEquals(SipHome.class, nextStarted(c));
    }

    @Test
    public void unreachableServerIsToldOnEachScreen() {
        signIn("70001", "15551230001", "1234");
        // Only the server stops; the network still reports as up, so each screen takes its
        // cannot-connect path. The wording differs by screen, some from string resources and some
        // literal.
        Host.server.stop();
        signUp(open(SignupActivity.class), "15559870000", "dan@example.com");
        assertEquals("Please try again", shown());
        forgot(open(Forgotpwdactivity.class), "15551230002");
        assertEquals("Please try again", shown());
        VoucherActivity v = open(VoucherActivity.class);
        submit(v, R.id.ll_sendvoucher, new int[] {R.id.edt_receipientnumber, R.id.edt_vouchercode}, "15551230002", "1111222233");
        assertEquals(v.getString(R.string.cant_connect), shown());
        submit(open(AddcreditActivity.class), R.id.ll_applyvoucher, new int[] {R.id.edt_vouchercode}, "1111222233");
        assertEquals("Can't connect to server", dialogMessage());
        // CreditTest.transfer also answers the confirmation, so the message read is the failed
        // request's.
        CreditTest.transfer(open(TransferCreditActivity.class), "2", "5551230002", "1234");
        assertEquals(v.getString(R.string.cant_connect), dialogMessage());
        open(PersonalInformationActivity.class);
        assertEquals("Can't connect to server", dialogMessage());
        pins(open(ChangePinActivity.class), "1234", "9999", "9999");
        assertEquals("Can't connect to server", dialogMessage());
        AccountHistoryActivity h = open(AccountHistoryActivity.class);
        assertEquals(0, ((ListView) h.findViewById(R.id.list_history)).getAdapter().getCount());
        // With the server down, history leaves its list empty and shows no dialog, reporting
        // through a toast instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't Connect To server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineIsToldOnEachScreen() {
        signIn("70001", "15551230001", "1234");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and both Wi-Fi and mobile marked disconnected; every screen below is
        // expected to show the check_net text.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
                    NetworkInfo.State.DISCONNECTED));
        }
        String offline = RuntimeEnvironment.getApplication().getString(R.string.check_net);
        signUp(open(SignupActivity.class), "15559870000", "dan@example.com");
        assertEquals(offline, shown());
        forgot(open(Forgotpwdactivity.class), "15551230002");
        assertEquals(offline, shown());
        submit(open(VoucherActivity.class), R.id.ll_sendvoucher, new int[] {R.id.edt_receipientnumber, R.id.edt_vouchercode},
                "15551230002", "1111222233");
        assertEquals(offline, shown());
        submit(open(AddcreditActivity.class), R.id.ll_applyvoucher, new int[] {R.id.edt_vouchercode}, "1111222233");
        assertEquals(offline, dialogMessage());
        submit(open(TransferCreditActivity.class), R.id.ll_transferbtn,
                new int[] {R.id.edt_creditamount, R.id.edt_mobilenumber, R.id.edt_flicallpin}, "2", "5551230002", "1234");
        assertEquals(offline, dialogMessage());
        open(PersonalInformationActivity.class);
        assertEquals(offline, dialogMessage());
        ChangePinActivity c = open(ChangePinActivity.class);
        pins(c, "1234", "9999", "9999");
        assertEquals(offline, dialogMessage());
        // Offline, answering yes keeps the user signed in and starts nothing, unlike the sign-out
        // after a successful change.
        yes();
        assertEquals("70001", prefs.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL));
        assertNull(nextStarted(c));
        open(AccountHistoryActivity.class);
        // History again reports through a toast rather than a dialog.
        assertEquals("Check Internet Connectivity", ShadowToast.getTextOfLatestToast());
    }
}
