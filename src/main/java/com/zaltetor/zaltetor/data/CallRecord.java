/*
 * Adds a call's date, type and duration to a contact's id, name and number. The two shorter
 * constructors copy those three values from an existing ContactRecord and chain down to the full
 * constructor, which passes them to the superclass.
 */
package com.zaltetor.zaltetor.data;

import java.util.Date;

public class CallRecord extends ContactRecord {
    private Date mDate;
    private int mcallType;
    private long mduration;

    public Date getDate() {
        return this.mDate;
    }

    public int getCallType() {
        return this.mcallType;
    }

    public long getDuration() {
        return this.mduration;
    }

    public CallRecord(ContactRecord contact, Date date, int callType, long duration) {
        this(contact.getId(), contact, date, callType, duration);
    }

    public CallRecord(int id, ContactRecord contact, Date date, int callType, long duration) {
        // The name is read through getName, so an empty source name is stored as the placeholder
        // label rather than left empty.
        this(id, contact.getName(), contact.getNumber(), date, callType, duration);
    }

    public CallRecord(int id, String name, String phoneNumber, Date date, int callType, long duration) {
        super(id, name, phoneNumber);
        mDate = date;
        mcallType = callType;
        mduration = duration;
    }
}
