/*
 * Tests the contacts tab of SipHome, filled from the host's contacts. It covers the list, a
 * case-insensitive search that updates once the host idles, and opening a contact's detail screen.
 * It also checks picking one of the contact's numbers, which reaches the dialpad cleaned. Rows are
 * read by inflating each adapter position afresh, and taps go through the list's item click so the
 * started intent can be inspected.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsTest extends AppTest {

    private ActivityController<SipHome> contactsTab() {
        signIn("70001", "15551230001", "1234");
        ActivityController<SipHome> home = Robolectric.buildActivity(SipHome.class).setup();
        // Tab 2 is the contacts tab; idling lets the contact load finish before the list is read.
        home.get().setCurrentTab(2);
        Host.idle();
        return home;
    }

    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return rows;
    }

    private static ListView list(SipHome home) {
        return (ListView) home.findViewById(R.id.listview);
    }

    private static Intent tap(SipHome home, int position) {
        // Clicks with no row view and the position as id. The next started activity is the screen
        // that tap opened.
        list(home).performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listsSearchesAndOpensAContact() {
        Host.addContact("Anna Brown", 2, "0044 7700 900123");
        Host.addContact("Carl Bronson", 1, "0201");
        Host.addContact("Dave Smith", 1, "0202");
        SipHome home = contactsTab().get();
        assertEquals(List.of("Anna Brown", "Carl Bronson", "Dave Smith"), rows(list(home), R.id.name));
        // "bRo" matches both names that contain bro in any case, and leaves out the one that does
        // not.
        type(home, R.id.input_search_query, "bRo");
        Host.idle();
        assertEquals(List.of("Anna Brown", "Carl Bronson"), rows(list(home), R.id.name));
        Intent detail = tap(home, 1);
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Carl Bronson", detail.getStringExtra("name"));
        // The detail intent carries the contact's name and its numbers keyed by phone type.
        assertEquals(Map.of(1, "0201"), detail.getSerializableExtra("numberlist"));
    }

    @Test
    public void clearingTheSearchRestoresTheFullList() {
        Host.addContact("Anna Brown", 2, "0201");
        Host.addContact("Dave Smith", 1, "0202");
        SipHome home = contactsTab().get();
        type(home, R.id.input_search_query, "dave");
        Host.idle();
        type(home, R.id.input_search_query, "");
        Host.idle();
        assertEquals(List.of("Anna Brown", "Dave Smith"), rows(list(home), R.id.name));
        assertEquals("Anna Brown", tap(home, 0).getStringExtra("name"));
    }

    @Test
    public void aNewSearchLeavesTheShownRowsUntilItsResultArrives() {
        Host.addContact("Anna Brown", 2, "0201");
        Host.addContact("Carl Bronson", 1, "0202");
        Host.addContact("Dave Smith", 1, "0203");
        SipHome home = contactsTab().get();
        type(home, R.id.input_search_query, "bro");
        Host.idle();
        // No idle follows this query, so its result has not arrived and the "bro" rows are still
        // the ones shown and tapped.
        type(home, R.id.input_search_query, "dave");
        assertEquals("Carl Bronson", tap(home, 1).getStringExtra("name"));
        Host.idle();
        assertEquals(List.of("Dave Smith"), rows(list(home), R.id.name));
    }

    @Test
    public void aPickedNumberGoesToTheDialer() {
        // Phone types 1, 2, 3 and 7 are expected with the labels Home, Mobile, Work and Other.
        Host.addContact("Anna Brown", 1, "020 7946 0000");
        Host.addContact("Anna Brown", 2, "0044 7700 900123");
        Host.addContact("Anna Brown", 3, "0161 496 0000");
        Host.addContact("Anna Brown", 7, "0800 100 200");
        ActivityController<SipHome> home = contactsTab();
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, tap(home.get(), 0)).setup().get();
        assertEquals("Anna Brown", text(detail.getWindow().getDecorView(), R.id.contact_name));
        ListView numbers = (ListView) detail.findViewById(R.id.list_numbers);
        assertEquals(List.of("Home: 020 7946 0000", "Mobile: 0044 7700 900123", "Work: 0161 496 0000",
                "Other: 0800 100 200"), rows(numbers, R.id.number));
        // Picking the mobile number finishes the detail screen. The number reaches SipHome only
        // when it resumes, which the pause and resume below bring about.
        numbers.performItemClick(null, 1, 1);
        assertTrue(detail.isFinishing());
        home.pause().resume();
        Host.idle();
        assertEquals(NumpadFragment.class, home.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        // "0044 7700 900123" arrives as "447700900123": spaces removed and the leading 00 dropped.
        assertEquals("447700900123", text(home.get().getWindow().getDecorView(), R.id.edittext_number));
    }

    @Test
    public void onlyALeadingDoubleZeroIsDropped() {
        HashMap<Integer, String> numbers = new HashMap<>(Map.of(1, "0044 1000 200", 2, "0800 100 200"));
        SharedAppData.contactList.add(new ContactItem("Anna", "0044 1000 200", numbers, null));
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("numberlist", numbers).putExtra("name", "Anna")).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.list_numbers);
        // Only a leading double zero goes: "0044 1000 200" becomes "441000200", while "0800 100
        // 200" keeps its single zero.
        String[] expected = { "441000200", "0800100200" };
        for (int i = 0; i < expected.length; i++) {
            list.performItemClick(null, i, i);
            // Each pick stores its cleaned number under CALL_HISTORY_NUMBER_TO_CALL.
            assertEquals(expected[i], prefs.getPreferenceStringValue(SipManager.CALL_HISTORY_NUMBER_TO_CALL));
        }
    }
}
