/*
 * Drives the history tab (tab 1) of SipHome against the call database and checks what each row
 * shows: name, date, duration and call-type icon. Calls get in either by the keypad, which records
 * them, or by Database.addContact before SipHome is built, so the tab finds them on its first
 * load. Each test signs in through AppTest.signIn first, and Host.idle after each tab switch runs
 * the queued main-thread work so the list is filled before it is read.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.data.Database;
import com.zaltetor.zaltetor.data.HistoryRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryFragmentTest extends AppTest {

    @Test
    public void placedCallIsListedHandedToTheDialerAndDeleted() {
        // The contact's number equals what the keypad steps below type, so the row is expected to
        // show "Ann Lee" rather than the number.
        Host.addContact("Ann Lee", Phone.TYPE_MOBILE, "+4471");
        signIn("70001", "15551230001", "1234");
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        Host.idle();
        // A long press on 0 enters "+", so the keys then place a call to "+4471".
        home.findViewById(R.id.keypad_0).performLongClick();
        for (int id : new int[] { R.id.keypad_4, R.id.keypad_4, R.id.keypad_7, R.id.keypad_1, R.id.keypad_call }) {
            click(home, id);
        }
        home.setCurrentTab(1);
        Host.idle();
        ListView list = home.findViewById(R.id.list_history);
        View row = list.getChildAt(0);
        assertEquals(1, list.getCount());
        assertEquals("Ann Lee", text(row, R.id.name));
        // The row's date is today as dd-MMM, such as "10-Mar".
        assertEquals(new SimpleDateFormat("dd-MMM").format(new Date()), text(row, R.id.date));
        // The duration is shown as hours, minutes and seconds; this call is expected to be listed
        // with zero.
        assertEquals("00:00:00", text(row, R.id.callduration));
        assertEquals(R.drawable.ic_call_outgoing_holo_dark,
                shadowOf(((ImageView) row.findViewById(R.id.imageView_calltype)).getDrawable()).getCreatedFromResId());

        // Tapping the row is expected to switch back to the numpad tab and fill the dial field
        // with the number less its "+": "+4471" becomes "4471".
        shadowOf(list).performItemClick(0);
        Host.idle();
        assertEquals(NumpadFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        assertEquals("4471", text(home.findViewById(android.R.id.content), R.id.edittext_number));

        home.setCurrentTab(1);
        Host.idle();
        list = home.findViewById(R.id.list_history);
        // The long-click listener is called directly for position 0; the positive button of the
        // alert it opens must remove the call both from the list and from the database.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, list.getCount());
        assertTrue(new Database(home).getAllContacts().isEmpty());
    }

    @Test
    public void onlyTheLeadingZeroZeroIsStrippedForTheName() {
        // The contact is stored without "00"; the record's "00447700900123" must still be matched
        // to it once only the first two zeros are dropped.
        Host.addContact("Carol White", Phone.TYPE_MOBILE, "447700900123");
        signIn("70001", "15551230001", "1234");
        // 750 seconds is 12 minutes 30 seconds, which the row must show as "00:12:30".
        new Database(RuntimeEnvironment.getApplication())
                .addContact(new HistoryRecord("00447700900123", "00447700900123", "10/03/2026", CallLog.Calls.OUTGOING_TYPE, 750));
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        home.setCurrentTab(1);
        Host.idle();
        View row = ((ListView) home.findViewById(R.id.list_history)).getChildAt(0);
        assertEquals("Carol White", text(row, R.id.name));
        assertEquals("00:12:30", text(row, R.id.callduration));
    }

    @Test
    public void aDateInAnotherFormIsShownAsStored() {
        signIn("70001", "15551230001", "1234");
        Database db = new Database(RuntimeEnvironment.getApplication());
        // Two records, the first with a date in another form and the second in dd/MM/yyyy.
        db.addContact(new HistoryRecord("15551230002", "15551230002", "2026-03-09", CallLog.Calls.OUTGOING_TYPE, 5));
        db.addContact(new HistoryRecord("15551230002", "15551230002", "10/03/2026", CallLog.Calls.OUTGOING_TYPE, 5));
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        home.setCurrentTab(1);
        Host.idle();
        ListView list = home.findViewById(R.id.list_history);
        // Views come from the adapter, so neither row depends on what the list has laid out.
        // Position 0 is the record added last; its dd/MM/yyyy date "10/03/2026" becomes "10-Mar",
        // while "2026-03-09" is shown unchanged.
        assertEquals("10-Mar", text(list.getAdapter().getView(0, null, list), R.id.date));
        assertEquals("2026-03-09", text(list.getAdapter().getView(1, null, list), R.id.date));
    }
}
