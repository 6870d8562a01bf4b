package com.zaltetor.zaltetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltetor.zaltetor.utils.contacts.SharedAppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Database > Creates database, and has all operations in the CallLog is here, like add - delete contact in the list
 */
public class Database extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "st.sqlite";
    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";

    /**
     * Built from the static column names declared further down. They are compile-time constants,
     * so this works despite the declaration order.
     */
    String TABLE_MESSAGES_CREATE_SMS = "CREATE TABLE " + TABLE_CHAT + "(" +
            userNameMe + " TEXT," +
            userNameYou + " TEXT," +
            timestamp + " DATETIME," +
            status + " TEXT," +
            inOutBound + " TEXT," +
            msg + " TEXT," +
            position  + " TEXT" +
            ")";

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CALL_TYPE = "call_type";
    private static final String KEY_DATE = "date";

    /**
     * INTEGER PRIMARY KEY makes id the SQLite rowid, so SQLite assigns it when addContact leaves
     * it out.
     */
    String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
            + KEY_PH_NO + " TEXT," + KEY_CALL_TYPE +" INTEGER,"
            + KEY_DURATION + " INTEGER,"
            + KEY_DATE + " TEXT" + ")";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static final int RECENT_STORE_PERIOD = 7 * 24 * 60 * 60 * 1000; // 7 days

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropDatabase(db);
        createDatabase(db);
    }

    private void createDatabase(SQLiteDatabase db) {
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(TABLE_MESSAGES_CREATE_SMS);
    }

    private void dropDatabase(SQLiteDatabase db) {
        dropTable(db, Tables.Recents.NAME);
        dropTable(db, TABLE_CONTACTS);
        dropTable(db, TABLE_CHAT);
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Returns an open cursor, which the caller must close.
     */
    private Cursor query(String tableName, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(tableName, projections, selection, selectionArgs, null, null, sortOrder);
    }

    // Adding new contact
    public void addContact(HistoryRecord contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The stored name goes through GetContactName, which hands back its input unchanged when
        // no contact number contains it.
        values.put(KEY_NAME, GetContactName(contact.getName())); // Contact Name
        values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone
        values.put(KEY_DURATION, contact.get_duration()); // Contact duration
        values.put(KEY_CALL_TYPE, contact.get_callType()); // Call type
        values.put(KEY_DATE, contact.get_date()); // Contact date

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    public static final String inOutBound = "inOutBound";
    public static final String position = "position";
    public static final String timestamp = "timestamp";
    public static final String status = "status";
    public static final String msg = "msg";
    public static final String userNameMe = "userNameMe";
    public static final String userNameYou = "userNameYou";

    public static final String TABLE_CHAT = "sms_data";

    // Getting All Contacts
    public ArrayList<HistoryRecord> getAllContacts() {
        ArrayList<HistoryRecord> contactList = new ArrayList<HistoryRecord>();

        SQLiteDatabase db = getWritableDatabase();
        // Rows come back oldest first by id, the order they were added in; the "dd/MM/yyyy" date
        // text does not sort in time order.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID, KEY_NAME, KEY_PH_NO, KEY_CALL_TYPE, KEY_DURATION, KEY_DATE }, null, null, null, null, KEY_ID + " ASC");

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HistoryRecord contact = new HistoryRecord();
                // The indices follow the projection order above: id, name, number, call type,
                // duration, date.
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPhoneNumber(cursor.getString(2));
                contact.set_callType(Integer.parseInt(cursor.getString(3)));
                contact.set_duration(Integer.parseInt(cursor.getString(4)));
                contact.set_date(cursor.getString(5));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Reversing the ascending query puts the newest call first.
        Collections.reverse(contactList);

        // return contact list
        return contactList;
    }

    // Deleting single contact
    public void deleteContact(HistoryRecord contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        System.out.println("String.valueOf(contact.getID())<--"+String.valueOf(contact.getID()));
        // Matches on the database-assigned id, so the record must have come from getAllContacts; a
        // new HistoryRecord still has id 0.
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?", new String[] { String.valueOf(contact.getID()) });
        db.close();
    }

    /**
     * Looks up the contact name for a phone number in the shared contact list.
     * @param phone_call_number the number to look up
     * @return the matching contact's name, or the number itself if no contact matches
     */
    public String GetContactName(String phone_call_number){

        // Starts as the input, so an empty shared contact list returns the number unchanged.
        String contactname=phone_call_number;
        for (int i = 0;i<SharedAppData.contactList.size();i++){
            Map<Integer, String> NUMBER_LIST = SharedAppData.contactList.get(i).getNumberListForIndex();
            for(Map.Entry<Integer, String> mapEntry : NUMBER_LIST.entrySet()) {
                // getValue is used to get value of key in the entry
                String value = mapEntry.getValue();

                // Substring match: the first contact with any number containing the input wins, so
                // short inputs can match unrelated contacts. The input must not be null once any
                // number is checked.
                if(value.contains(phone_call_number)) {
                    contactname = SharedAppData.contactList.get(i).getItemForIndex();
                    return contactname;
                } else
                {
                    contactname = phone_call_number;
                }

            }
        }

        return contactname;
    }
}
