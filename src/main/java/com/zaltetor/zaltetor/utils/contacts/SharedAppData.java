package com.zaltetor.zaltetor.utils.contacts;

import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * State that the screens share: the phone's contacts, which SipHome loads at start, and whether
 * the call history is being edited.
 */
public class SharedAppData {
    public static List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();
    public static boolean isHistoryEditable = false;
}
