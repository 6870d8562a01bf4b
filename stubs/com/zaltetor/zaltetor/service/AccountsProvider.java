// Stands in for the SIP engine's accounts provider; not part of the app. The signed-in user is
// its one active account.
package com.zaltetor.zaltetor.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;

public class AccountsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] { "id", "display_name", "wizard", "active" });
        String user = new PreferencesProviderWrapper(getContext())
                .getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "default");
        boolean onlyActive = selectionArgs != null && selectionArgs.length > 0;
        if (!user.equals("default") && (!onlyActive || selectionArgs[0].equals("1"))) {
            c.addRow(new Object[] { 1, user, "BASIC", 1 });
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
