/*
 * Holds one chat message as plain strings: both user names, time, status, direction, text and
 * position. The constructor sets all seven, and each can then be read or replaced through its own
 * getter and setter, with no checking or conversion.
 */
package com.zaltetor.zaltetor.data;

public class Contact {

    /**
     * These fields are package-private, so other classes in this package can read or change them
     * directly without the accessors.
     */
    String username_me;
    String username_you;
    String time;
    String status;
    String inOutBound;
    String msg;
    String position;

    /**
     * Arguments are stored in parameter order, and inOutBond fills the inOutBound field. Callers
     * must therefore pass the direction fifth, before the message text and position.
     */
    public Contact(String username_me, String username_you, String time, String status,String inOutBond, String msg, String position)
    {
        this.username_me = username_me;
        this.username_you = username_you;
        this.time = time;
        this.status = status;
        this.inOutBound = inOutBond;
        this.msg = msg;
        this.position = position;

    }

    public String get_position() {
        return position;
    }

    public void set_position(String position) {
        this.position = position;
    }


    public String get_time() {
        return time;
    }

    public void set_time(String time) {
        this.time = time;
    }

    public String get_status() {
        return status;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_inOutBound() {
        return inOutBound;
    }

    public void set_inOutBound(String inOutBound) {
        this.inOutBound = inOutBound;
    }

    public String getUsername_me() {
        return username_me;
    }

    public void setUsername_me(String username_me) {
        this.username_me = username_me;
    }

    public String getUsername_you() {
        return username_you;
    }

    public void setUsername_you(String username_you) {
        this.username_you = username_you;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
