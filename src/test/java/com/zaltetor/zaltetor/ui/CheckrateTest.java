/*
 * Tests the rate-check screen. A contact picked through the system picker fills the destination,
 * and a check shows its destination name and cost. An empty field, an unrated number and a lost
 * network get no rate.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class CheckrateTest extends AppTest {

    private Checkrate open() {
        signIn("70001", "15551230001", "1234");
        // Unlike AccountTest.open, this does not idle, so nothing the screen starts on opening has
        // run yet.
        return Robolectric.buildActivity(Checkrate.class).setup().get();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            // Both network types are disconnected and there is no active network, which the screen
            // is expected to treat as offline.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void aPickedContactGetsItsRate() {
        Uri contact = Host.addContact("Carol", 2, "+44 (7700) 900 123");
        Checkrate rate = open();
        click(rate, R.id.iv_contactlist);
        Intent pick = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // Hands the picker's result back with the contact's URI, as the system would after a
        // choice.
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        // The plus sign and parentheses go while the spaces stay: "+44 (7700) 900 123" becomes "44
        // 7700 900 123".
        assertEquals("44 7700 900 123", text(rate.getWindow().getDecorView(), R.id.edt_destinationnumber));
        click(rate, R.id.ll_chkrate);
        assertEquals("Destination:-United Kingdom Mobile\nCost:-0.12", dialogMessage());
    }

    @Test
    public void emptyOfflineOrUnratedGetsNoRate() {
        Checkrate rate = open();
        click(rate, R.id.ll_chkrate);
        assertEquals("All fields are Mandatory", dialogMessage());
        type(rate, R.id.edt_destinationnumber, "33");
        click(rate, R.id.ll_chkrate);
        // An unrated number may show any dialog except one titled Success, so every dialog shown
        // so far is checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.title_tv);
            assertFalse(title != null && title.getText().toString().equals("Success"));
        }
        offline();
        click(rate, R.id.ll_chkrate);
        assertEquals(rate.getString(R.string.check_net), dialogMessage());
    }
}
