/*
 * Value object for one phone contact, built by SipHome.loadContacts and read by the contact lists
 * through ContactItemInterface. Its fields are final, and each index getter returns the same field
 * as the matching plain getter.
 */
package com.zaltetor.zaltetor.model;

import android.graphics.Bitmap;

import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.HashMap;

/**
 * A phone contact: full name, its first number, all its numbers keyed by phone type, and photo.
 */
public class ContactItem implements ContactItemInterface {
    private final String fullName;
    private final String number;
    /**
     * Keyed by phone type, one number per type. The map is stored as given, not copied, so later
     * changes by the caller show through getNumberListForIndex.
     */
    private final HashMap<Integer, String> numbers;
    /**
     * Null for every contact that SipHome loads, because it passes no photo.
     */
    private final Bitmap photo;

    public ContactItem(String fullName, String number, HashMap<Integer, String> numbers, Bitmap photo) {
        this.fullName = fullName;
        this.number = number;
        this.numbers = numbers;
        this.photo = photo;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String getItemForIndex() {
        return fullName;
    }

    @Override
    public String getNumberForIndex() {
        return number;
    }

    @Override
    public HashMap<Integer, String> getNumberListForIndex() {
        return numbers;
    }

    @Override
    public Bitmap getImageForIndex() {
        return photo;
    }
}
