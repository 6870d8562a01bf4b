/*
 * Holds a contact's id, name and number, and can rebuild one from a Bundle that carries them under
 * three fixed keys. An empty or null name reads back as a shared placeholder, which is "Unknown"
 * until initializeStringConstants swaps in the app's resource string.
 */
package com.zaltetor.zaltetor.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltetor.zaltetor.R;

public class ContactRecord {
    protected int mId;
    private String mName;
    private String mNumber;
    
    private static String sUnknown = "Unknown";
    
    /**
     * This replaces the placeholder for every instance, so call it with a Context before names are
     * read.
     */
    public static void initializeStringConstants(Context context) {
        sUnknown = context.getString(R.string.label_unknown);
    }
    
    /**
     * Missing keys give id 0 and a null name and number, the Bundle defaults.
     */
    public static ContactRecord createFromBundle(Bundle bundle) {
        int id = bundle.getInt("com.zaltetor.flicallid");
        String name = bundle.getString("com.zaltetor.flicallname");
        String number = bundle.getString("com.zaltetor.flicallnumber");
        return new ContactRecord(id, name, number);
    }

    public ContactRecord(int id, String name, String number) {
        this(name, number);
        mId = id;
    }

    /**
     * mId stays 0 here; only the three-argument constructor sets it.
     */
    public ContactRecord(String name, String number) {
        mName = name;
        mNumber = number;
    }
    
    public int getId() {
        return mId;
    }
    
    public String getName() {
        return TextUtils.isEmpty(mName) ? sUnknown : mName;
    }
    
    public String getNumber() {
        return mNumber;
    }
    
    public void setName(String name) {
        mName = name;
    }

    public void setNumber(String number) {
        mNumber = number;
    }
}
