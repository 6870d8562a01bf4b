/*
 * Entry activity. onCreate loads the phone's contacts into SharedAppData.contactList and calls
 * ContactRecord.initializeStringConstants first, even when it then hands over to Login. With the
 * keep_me_logged_in flag set, it builds a TabHost whose tabs have empty placeholder views. Each
 * tab change replaces the fragment in realtabcontent with a new NumpadFragment, HistoryFragment,
 * ContactsFragment or SettingsFragment, so a tab's fragment is rebuilt every time the tab is
 * chosen.
 */
package com.zaltetor.zaltetor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.data.ContactRecord;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: four tabs, the dialer first, then history, contacts and settings. A user who is not
 * signed in gets the Login screen instead.
 */
public class SipHome extends FragmentActivity implements TabHost.OnTabChangeListener {
    /**
     * These are both the tab tags and their labels. onTabChanged matches against positions in this
     * array, so the order here sets both the tab order and which fragment each tab shows.
     */
    private static final String[] TABS = { "Dialer", "History", "Contacts", "Settings" };
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedAppData.contactList = loadContacts();
        ContactRecord.initializeStringConstants(this);

        if (!new PreferencesProviderWrapper(this).getPreferenceBooleanValue("keep_me_logged_in", false)) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }

        setContentView(R.layout.siphome);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // TabHost requires content for every tab. The real content goes in realtabcontent, so each
        // tab gets a blank View.
        TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return new View(SipHome.this);
            }
        };
        for (String tab : TABS) {
            mTabHost.addTab(mTabHost.newTabSpec(tab).setIndicator(tab).setContent(empty));
        }
        mTabHost.setOnTabChangedListener(this);
        // The first tab became current when it was added, before the listener existed, so it got
        // no callback; this call shows the dialer at start.
        onTabChanged(TABS[0]);
    }

    /**
     * Works only after onCreate has built the tabs. The index follows TABS, so 2 selects Contacts.
     */
    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment;
        if (tabId.equals(TABS[1])) {
            fragment = new HistoryFragment();
        } else if (tabId.equals(TABS[2])) {
            fragment = new ContactsFragment();
        } else if (tabId.equals(TABS[3])) {
            fragment = new SettingsFragment();
        } else {
            // Any other tag, including Dialer, falls back to the numpad.
            fragment = new NumpadFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
    }

    /**
     * The phone's contacts, one item a name, with its numbers keyed by phone type.
     */
    private List<ContactItemInterface> loadContacts() {
        Map<String, HashMap<Integer, String>> numbers = new LinkedHashMap<String, HashMap<Integer, String>>();
        // Rows are sorted by display name, so the LinkedHashMap keeps the contacts in alphabetical
        // order.
        Cursor c = getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE }, null, null,
                Phone.DISPLAY_NAME + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    if (!numbers.containsKey(name)) {
                        numbers.put(name, new HashMap<Integer, String>());
                    }
                    // Keeps one number per type: a later row of the same type for the same name
                    // replaces the earlier one, so of two mobile numbers only the later is kept.
                    // Two contacts that share a display name merge into one item.
                    numbers.get(name).put(c.getInt(2), c.getString(1));
                }
            } finally {
                c.close();
            }
        }
        List<ContactItemInterface> contacts = new ArrayList<ContactItemInterface>();
        for (Map.Entry<String, HashMap<Integer, String>> entry : numbers.entrySet()) {
            // Every map here has at least one entry, because a map is created only when a row is
            // added. The first value follows HashMap order, not row order.
            String first = entry.getValue().values().iterator().next();
            contacts.add(new ContactItem(entry.getKey(), first, entry.getValue(), null));
        }
        return contacts;
    }
}
