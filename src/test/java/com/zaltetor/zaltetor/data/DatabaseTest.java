/*
 * Checks the call-history store against Robolectric's SQLite. Records are added and listed with
 * names resolved from the shared contact list, deleted one at a time, and wiped by a schema
 * upgrade.
 */
package com.zaltetor.zaltetor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.ui.AppTest;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

public class DatabaseTest extends AppTest {

    @Test
    public void callsAreAddedNamedListedNewestFirstAndDeleted() {
        HashMap<Integer, String> numbers = new HashMap<>();
        numbers.put(1, "020 7946 0000");
        numbers.put(2, "+447700900123");
        // The contact's second number carries a plus sign, while the outgoing record below stores
        // bare digits. The "Ann Lee" assertion expects the lookup to match them anyway.
        SharedAppData.contactList.add(new ContactItem("Ann Lee", "020 7946 0000", numbers, null));
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.addContact(new HistoryRecord("447700900123", "447700900123", "15/03/2026", CallLog.Calls.OUTGOING_TYPE, 0));
        db.addContact(new HistoryRecord("15551230002", "15551230002", "02/04/2026", CallLog.Calls.INCOMING_TYPE, 125));
        List<HistoryRecord> calls = db.getAllContacts();
        assertEquals(2, calls.size());
        // The record added second comes back first, and a number with no matching contact keeps
        // its digits as its name.
        assertEquals("15551230002", calls.get(0).getName());
        assertEquals("02/04/2026", calls.get(0).get_date());
        // CallLog.Calls.INCOMING_TYPE is 1, so the type is expected back unchanged.
        assertEquals(1, calls.get(0).get_callType());
        assertEquals(125, calls.get(0).get_duration());
        assertEquals("Ann Lee", calls.get(1).getName());
        assertEquals("447700900123", calls.get(1).getPhoneNumber());
        db.deleteContact(calls.get(0));
        calls = db.getAllContacts();
        assertEquals(1, calls.size());
        assertEquals("Ann Lee", calls.get(0).getName());
    }

    @Test
    public void anUpgradeDropsAndRecreatesTheTables() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.addContact(new HistoryRecord("15551230002", "15551230002", "02/04/2026", CallLog.Calls.INCOMING_TYPE, 125));
        // onUpgrade is called directly from version 1 to 2. The listing that follows must return
        // an empty table rather than fail.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.getAllContacts().isEmpty());
    }
}
