package com.zaltetor.zaltetor.data;

/**
 *
 * > this is init database for call history, It have user name, number, calltype and duration so on parameter
 */
public class HistoryRecord{

    /**
     * _id stays 0 until set from the database row.
     */
    int _id;
    String _name;
    String _phone_number;
    /**
     * Kept as text, as "dd/MM/yyyy", which the history list parses.
     */
    String _date;
    int _callType;
    long _duration;


    // Empty constructor
    public HistoryRecord(){

    }
    // constructor
    public HistoryRecord(int keyId, String name, String phone_number, String date, int call_type, long duration){
        this._id = keyId;
        this._name = name;
        this._phone_number = phone_number;
        this._date = date;
        this._callType = call_type;
        this._duration = duration;
    }

    // constructor
    public HistoryRecord(String name, String phone_number, String date, int call_type, long duration){
        this._name = name;
        this._phone_number = phone_number;
        this._date = date;
        this._callType = call_type;
        this._duration = duration;
    }
    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting name
    public String getName(){
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    // getting phone number
    public String getPhoneNumber(){
        return this._phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this._phone_number = phone_number;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public int get_callType() {
        return _callType;
    }

    public void set_callType(int _callType) {
        this._callType = _callType;
    }

    public long get_duration() {
        return _duration;
    }

    /**
     * The contacts column is INTEGER, but getAllContacts reads it back through Integer.parseInt.
     */
    public void set_duration(long _duration) {
        this._duration = _duration;
    }
}
