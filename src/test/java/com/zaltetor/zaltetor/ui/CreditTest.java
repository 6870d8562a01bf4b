/*
 * Tests the credit screens against the account server: applying a voucher, sending one to another
 * number, transferring credit, and each refusal the server can cause. Balances are checked by
 * asking the server directly through credit, so a passing flow must change the server's data, not
 * just the screen. AccountTest reuses transfer.
 */
package com.zaltetor.zaltetor.ui;

import static com.zaltetor.zaltetor.ui.AccountTest.field;
import static com.zaltetor.zaltetor.ui.AccountTest.open;
import static com.zaltetor.zaltetor.ui.AccountTest.shown;
import static com.zaltetor.zaltetor.ui.AccountTest.submit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class CreditTest extends AppTest {

    static String credit(String code) throws Exception {
        // Reads the "credit" field of the server's JSON balance reply for the given account code.
        return new JSONObject(AccountTest.server(Utils.fetchBalance(code))).getString("credit");
    }

    static void transfer(TransferCreditActivity t, String amount, String number, String pin) {
        submit(t, R.id.ll_transferbtn, new int[] {R.id.edt_creditamount, R.id.edt_mobilenumber, R.id.edt_flicallpin}, amount, number, pin);
        // Every transfer is confirmed through the yes dialog, and refusals are read after that
        // answer.
        AccountTest.yes();
    }

    private static void sendVoucher(VoucherActivity v, String number, String code) {
        submit(v, R.id.ll_sendvoucher, new int[] {R.id.edt_receipientnumber, R.id.edt_vouchercode}, number, code);
    }

    private static String viewed(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Describes the view intent a button started as its action and URL.
        return next.getAction() + " " + next.getDataString();
    }

    @Test
    public void addCreditAppliesVouchersAndOpensTheOtherWays() {
        signIn("70003", "447700900123", "5555");
        AddcreditActivity a = open(AddcreditActivity.class);
        click(a, R.id.ll_applyvoucher);
        assertEquals("Invalid voucher code", dialogMessage());
        submit(a, R.id.ll_applyvoucher, new int[] {R.id.edt_vouchercode}, "1111222233");
        assertEquals("Voucher of $10.00 has been added to your account", dialogMessage());
        // The stored balance becomes 10.50 after the $10.00 voucher.
        assertEquals("10.50", prefs.getPreferenceStringValue(SipManager.NUMPAD_BALANCE));
        submit(a, R.id.ll_applyvoucher, new int[] {R.id.edt_vouchercode}, "4444555566");
        // This second code gets the combined used-or-invalid refusal.
        assertEquals("Sorry,this voucher has been used or invalid", dialogMessage());
        click(a, R.id.ll_buycredit);
        assertEquals(Intent.ACTION_VIEW + " https://www.callservice.example/account/customer", viewed(a));
        click(a, R.id.tv_click);
        assertEquals(Intent.ACTION_VIEW + " https://www.callservice.example/voucher/", viewed(a));
        click(a, R.id.ll_transfercredit);
        assertEquals(TransferCreditActivity.class, nextStarted(a));
        click(a, R.id.ll_sendvoucher);
        assertEquals(VoucherActivity.class, nextStarted(a));
    }

    @Test
    public void sendVoucherCreditsTheRecipient() throws Exception {
        VoucherActivity v = open(VoucherActivity.class);
        sendVoucher(v, "15551230002", "1111222233");
        assertEquals("Voucher of $10.00 has been added to your account", shown());
        // 13.20 after a $10.00 voucher implies 3.20 before; the transfer test's 5.20 after
        // receiving 2 agrees with that.
        assertEquals("13.20", credit("70002"));
        sendVoucher(v, "19999999999", "4444555566");
        assertEquals("You have entered Wrong Number", shown());
    }

    @Test
    public void transferCreditMovesItAndTellsEachRefusal() throws Exception {
        signIn("70001", "15551230001", "1234");
        TransferCreditActivity t = open(TransferCreditActivity.class);
        // The prefix starts as "+1 ", and the local number 5551230002 then reaches the account the
        // voucher test credits.
        assertEquals("+1 ", field(t, R.id.country_code));
        transfer(t, "2", "5551230002", "1234");
        assertEquals(t.getString(R.string.money_transfer), dialogMessage());
        // On success all three fields are cleared.
        assertEquals("||", field(t, R.id.edt_creditamount) + "|" + field(t, R.id.edt_mobilenumber) + "|" + field(t, R.id.edt_flicallpin));
        assertEquals("10.50 5.20", credit("70001") + " " + credit("70002"));
        transfer(t, "20", "5551230002", "1234");
        assertEquals(t.getString(R.string.transferamount_exceeds), dialogMessage());
        // An amount over the balance clears only the amount, keeping number and PIN for a retry.
        assertEquals("|5551230002|1234", field(t, R.id.edt_creditamount) + "|" + field(t, R.id.edt_mobilenumber) + "|" + field(t, R.id.edt_flicallpin));
        transfer(t, "2", "5551230002", "1111");
        assertEquals(t.getString(R.string.account_not_exicst), dialogMessage());
        // Sending to one's own number is refused.
        transfer(t, "2", "5551230001", "1234");
        assertEquals(t.getString(R.string.receipient_error), dialogMessage());
        type(t, R.id.edt_flicallpin, "");
        click(t, R.id.ll_transferbtn);
        // An empty PIN is refused on the click itself, so no confirmation is answered.
        assertEquals("Invalid Phone Number and PIN", dialogMessage());
        // None of the refusals moved any credit.
        assertEquals("10.50", credit("70001"));
        click(t, R.id.iv_flagimg);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        String[] names = t.getResources().getStringArray(R.array.country_names_arrays);
        // The flag opens a single-choice list of every name in country_names_arrays, in order.
        assertArrayEquals(names, shadowOf(picker).getItems());
        assertEquals(ListView.CHOICE_MODE_SINGLE, picker.getListView().getChoiceMode());
        shadowOf(picker).clickOnItem(Arrays.asList(names).indexOf("United Kingdom"));
        // Picking United Kingdom by its index in that array switches the prefix to "+44 ".
        assertEquals("+44 ", field(t, R.id.country_code));
    }

    @Test
    public void recipientLookupRefusalsEndTheFlow() {
        VoucherActivity v = open(VoucherActivity.class);
        sendVoucher(v, "555-0100", "1111222233");
        // A number with a dash is refused as an invalid user id.
        assertEquals(v.getString(R.string.invalid_userid), shown());
        signIn("70001", "15551230001", "1234");
        TransferCreditActivity t = open(TransferCreditActivity.class);
        transfer(t, "2", "5559999999", "1234");
        // A well-formed number with no account gets receiver_not_registered.
        assertEquals(t.getString(R.string.receiver_not_registered), dialogMessage());
        transfer(t, "2", "555-0100", "1234");
        assertEquals(t.getString(R.string.invalid_userid), dialogMessage());
    }
}
