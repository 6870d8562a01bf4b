/*
 * Holds the string keys under which the screens store sign-in, profile and call values in the
 * shared preferences. Login writes the first three after a successful sign-in, and
 * PreferencesProviderWrapper reads and writes values by these keys.
 */
package com.zaltetor.zaltetor.api;

/**
 * Keys of the values that the screens keep in the shared preferences.
 */
public final class SipManager {
    public static final String LOGIN_USERNAME_VAL = "login_username";
    public static final String LOGIN_PASSWORD_VAL = "login_password";
    public static final String ACCOUNT_NUMBER_VAL = "account_number";
    public static final String FIRST_NAME_VAL = "first_name";
    public static final String LAST_NAME_VAL = "last_name";
    public static final String EMAIL_NAME_VAL = "email_name";
    public static final String NUMPAD_BALANCE = "numpad_balance";
    public static final String SIP_STATUS = "sip_status";
    public static final String NUMBER_TO_CALL = "number_to_call";
    public static final String CALL_HISTORY_NUMBER_TO_CALL = "call_history_number_to_call";
    public static final String FROM_CONTACT_DETAIL_ACTIVITY = "from_contact_detail_activity";
}
