// Stands in for the phone's contacts (ContactsContract's provider); not part of the app. It keeps
// contacts and their phones in an in-memory SQLite database.
package com.zaltetor.zaltetor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class PhoneContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE VIEW contact_view AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
                + " WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
        db.execSQL("CREATE VIEW phone_view AS SELECT phones._id AS _id, contact_id, display_name, data1, data2"
                + " FROM phones JOIN contacts ON contacts._id = contact_id");
        return true;
    }

    /** contacts, contacts/ID, or data/phones. */
    private static boolean isPhones(Uri uri) {
        return uri.getPathSegments().get(0).equals("data");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (!isPhones(uri) && path.size() > 1) {
            return db.query("contact_view", projection, "_id = ?", new String[] { path.get(1) }, null, null, sortOrder);
        }
        return db.query(isPhones(uri) ? "phone_view" : "contact_view", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(isPhones(uri) ? "phones" : "contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, unlike Android's contacts provider, which returns
        // a MIME type for contact and phone URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting throws here, while Android's contacts provider deletes the matching rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
