package com.zaltetor.zaltetor.api;

import android.database.Cursor;
import android.net.Uri;

/**
 * A SIP account as the accounts content provider lists it (columns id, display_name, wizard,
 * active).
 */
public class SipProfile {
    public static final String AUTHORITY = "com.zaltetor.zaltetor.db";
    public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/accounts");

    public long id;

    public SipProfile(Cursor c) {
        id = c.getLong(c.getColumnIndex("id"));
    }
}
