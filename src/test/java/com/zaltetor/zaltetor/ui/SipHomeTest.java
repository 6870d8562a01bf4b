package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SipHomeTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        assertEquals(Login.class, nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedInUserGetsFourTabsWithTheDialerFirst() {
        signIn("70001", "15551230001", "1234");
        SipHome home = Robolectric.buildActivity(SipHome.class).setup().get();
        Class<?>[] tabs = { NumpadFragment.class, HistoryFragment.class, ContactsFragment.class, SettingsFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            home.setCurrentTab(i);
            Host.idle();
            assertEquals(tabs[i], home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        }
    }
}
