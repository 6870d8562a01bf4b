/*
 * Checks that the in-call screen lists entries of the shared contact list with their name and
 * number, and that a tap on its layout closes it.
 */
package com.zaltetor.zaltetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zaltetor.zaltetor.Host;
import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class ActiveCallActivityTest extends AppTest {

    @Test
    public void listsTheContactsAndClosesOnTap() {
        HashMap<Integer, String> numbers = new HashMap<>();
        numbers.put(2, "4471");
        SharedAppData.contactList.add(new ContactItem("Ann Lee", "4471", numbers, null));
        // The contact is added before the screen is built so the list can show it; Host.idle then
        // lets any pending load finish.
        ActiveCallActivity call = Robolectric.buildActivity(ActiveCallActivity.class).setup().get();
        Host.idle();
        ListView list = call.findViewById(R.id.listview_incalllcard_activecall);
        assertEquals(1, list.getCount());
        assertEquals("Ann Lee", text(list.getChildAt(0), R.id.name));
        assertEquals("4471", text(list.getChildAt(0), R.id.number));
        click(call, R.id.activecalllayout);
        assertTrue(call.isFinishing());
    }
}
