/*
 * Drives a dialer keypad screen. Key presses insert characters and DTMF tones into a number field
 * whose text is mirrored in a ContactRecord, and the call key hands that number to a bound SIP
 * service or to a call handler plugin. onResume starts a balance request over HTTP, shows the
 * cached balance, takes any number queued in preferences, binds the SIP service and registers a
 * status receiver. onPause and onDestroy undo the receiver and the binding. balanceResponse and
 * checkRateResponse are public entry points that take a balance or rate string and update the
 * views, and signing out wipes the stored login values and restarts SipHome.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.ISipService;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.api.SipProfile;
import com.zaltetor.zaltetor.data.ContactRecord;
import com.zaltetor.zaltetor.models.ConnectionDetector;
import com.zaltetor.zaltetor.utils.CallHandlerPlugin;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

/**
 * This is the actual dialer UI fragment part.
 */
@SuppressLint("NewApi")
public class NumpadFragment extends Fragment implements OnClickListener,
        OnLongClickListener {

    private static final String THIS_FILE = null;
    /**
     * Columns read from the accounts provider in placeCallWithOption; each matching row is turned
     * into a SipProfile.
     */
    private static final String[] ACC_PROJECTION = new String[] {
            "id", "display_name", "wizard" };
    public EditText mDialNumberEditText;
    /**
     * Request code passed to startActivityForResult when the add-contact screen is opened from the
     * keypad.
     */
    public static final int PICK_CONTACT = 1;
    /**
     * Holds the number being dialed, which setDialNumber copies into the edit text. placeCall
     * reads the number from here, not from the field.
     */
    private ContactRecord mDialingContact;
    /**
     * The DTMF stream is used at volume 70 on a 0 to 100 scale. The generator is created with the
     * fragment itself and released in onDestroy.
     */
    private ToneGenerator mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 70);
    /**
     * Set and cleared by the ServiceConnection below. While it is null, placeCallWithOption
     * returns without dialing.
     */
    private ISipService service;
    TextView balance, tv_callrates, tv_bal;
    LinearLayout ll_bal;
    Double balance_ll;
    public ConnectionDetector connectiondetector;
    Boolean isInternetPresent = false;
    String name, cNumber;
    ImageView register;
    ImageView iv_signout;
    private PreferencesProviderWrapper prefProviderWrapper;

    /**
     * Twelve keypad keys that get both click and long-click listeners; onLongClick acts only on
     * keypad_0.
     */
    private final int[] buttonsToClickAttach = new int[] { R.id.keypad_1,
            R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5,
            R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9,
            R.id.keypad_star, R.id.keypad_0, R.id.keypad_hash };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(R.layout.fragment_numpad, container,
                false);
        // Locks the host activity to portrait for as long as this fragment is shown.
        this.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefProviderWrapper = new PreferencesProviderWrapper(getActivity());

        connectiondetector = new ConnectionDetector(getActivity()
                .getApplicationContext());

        initLayoutControls(rootView);

        // Created empty here and filled only when keys are pressed or when onResume loads a queued
        // number.
        mDialingContact = new ContactRecord("", "");

        return rootView;

    }

    public void initLayoutControls(View v) {

        // The null check lets a layout leave out a key. The views fetched after this loop are used
        // without such a check.
        for (int buttonId : buttonsToClickAttach) {
            ImageView button = (ImageView) v.findViewById(buttonId);
            if (button != null) {
                button.setOnClickListener(this);
                button.setOnLongClickListener(this);
            }
        }

        LinearLayout keypad_call = (LinearLayout) v.findViewById(R.id.keypad_call);
        keypad_call.setOnClickListener(this);
        ll_bal = (LinearLayout) v.findViewById(R.id.ll_bal);
        Button keypad_backspace = (Button) v
                .findViewById(R.id.keypad_backspace);
        Button keypad_contact = (Button) v.findViewById(R.id.keypad_add);
        keypad_contact.setOnClickListener(this);

        balance = (TextView) v.findViewById(R.id.balance);
        tv_bal = (TextView) v.findViewById(R.id.tv_bal);

        register = (ImageView) v.findViewById(R.id.register);
        keypad_backspace.setOnClickListener(this);
        keypad_backspace.setOnLongClickListener(this);
        iv_signout = (ImageView) v.findViewById(R.id.iv_signt);
        // Sign-out first clears the keep-me-logged-in flag, so the next start does not log in
        // again, and then wipes the stored credentials in disconnectFromServer.
        iv_signout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", false);
                disconnectFromServer();
            }
        });
        tv_callrates = (TextView) v.findViewById(R.id.edt_calltates);
        tv_callrates.setSelected(true);

        mDialNumberEditText = (EditText) v.findViewById(R.id.edittext_number);
        mDialNumberEditText.requestFocus();

        mDialNumberEditText.setOnTouchListener(new OnTouchListener() {
            // Suppress software keyboard input in the view
            public boolean onTouch(View v, MotionEvent event) {

                // With the input type briefly set to TYPE_NULL, the field's own touch handler can
                // still place the cursor without bringing up the soft keyboard. The original type
                // is then restored so the field keeps its normal input type.
                final int method = InputType.TYPE_NULL; // = 0
                int inType = mDialNumberEditText.getInputType(); // backup the
                                                                 // input type
                mDialNumberEditText.setInputType(method); // disable soft input
                mDialNumberEditText.onTouchEvent(event); // call native handler
                mDialNumberEditText.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });

        // for call rates
        mDialNumberEditText.addTextChangedListener(new TextWatcher() {

            // When the text reaches four characters, a rate lookup is started for the logged-in
            // name and the current prefix. For example, typing a fourth digit into "123" sends a
            // request for "1234". Shorter text clears the rate label. The insert in pushButton and
            // the setText in setDialNumber each trigger this watcher.
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mDialNumberEditText.setCursorVisible(true);
                String strt_no = s.toString();
                int txt_length = strt_no.length();
                if (txt_length >= 4) {
                    System.out.println("Text Length greater than four");
                    String url = Utils.checkRate(name, strt_no);
                    new HTTPOST(getActivity(), NumpadFragment.this)
                            .execute(url, "numpadrate");
                } else {
                    System.out.println("TExt length short");
                    tv_callrates.setText("");
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                tv_callrates.setText("");
            }

            // Runs after onTextChanged for every edit, so the rate label is empty once an edit
            // finishes. Any rate shown later is set by checkRateResponse.
            public void afterTextChanged(Editable s) {
                tv_callrates.setText("");

            }
        });

    }

    /**
     * Returning true consumes the long press, so a long press on 0 inserts only "+" and not also
     * the 0 from the click. A long press on backspace empties the whole number.
     */
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.keypad_0:
            pushButton("+");
            break;
        case R.id.keypad_backspace:
            clearDialNumber();
            break;
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // Digit keys go to the int overload of pushButton, which plays the matching DTMF tone.
        // Star and hash go to the CharSequence overload.
        case R.id.keypad_1:
            pushButton(1);
            break;
        case R.id.keypad_2:
            pushButton(2);
            break;
        case R.id.keypad_3:
            pushButton(3);
            break;
        case R.id.keypad_4:
            pushButton(4);
            break;
        case R.id.keypad_5:
            pushButton(5);
            break;
        case R.id.keypad_6:
            pushButton(6);
            break;
        case R.id.keypad_7:
            pushButton(7);
            break;
        case R.id.keypad_8:
            pushButton(8);
            break;
        case R.id.keypad_9:
            pushButton(9);
            break;
        case R.id.keypad_star:
            pushButton("*");
            break;
        case R.id.keypad_0:
            pushButton(0);
            break;
        case R.id.keypad_hash:
            pushButton("#");
            break;

        case R.id.keypad_add: {

            // The add-contact screen opens only when the field holds text. The typed number is
            // passed as the phone extra, and the contacts screen is asked to close once the
            // contact is saved.
            if (mDialNumberEditText.length() != 0) {

                Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                // specify the type you want to add: contact, email, or phone
                // number
                i.setType("vnd.android.cursor.item/contact");
                // put in what you would like to appear in the add contacts page
                i.putExtra("phone", mDialNumberEditText.getText().toString());

                i.putExtra("finishActivityOnSaveCompleted", true);
                // there will be a result called PICK_CONTACT
                startActivityForResult(i, PICK_CONTACT);

            } else {
                Toast.makeText(getActivity(), "Enter number in Dial Pad",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }

        case R.id.keypad_call:
            placeCall();
            break;
        case R.id.keypad_backspace:
            popLastButton();
            break;
        }
    }

    /**
     * Goes through setDialNumber, so the field and mDialingContact are both emptied and the cursor
     * is placed at the end.
     */
    private void clearDialNumber() {
        setDialNumber("");
    }

    private void setDialName(String name) {
        mDialingContact.setName(name);

    }

    /**
     * Keeps mDialingContact and the edit text in step and moves the cursor to the end. Callers
     * that need the cursor elsewhere set the selection again afterwards.
     */
    private void setDialNumber(String number) {
        mDialingContact.setNumber(number);
        mDialNumberEditText.setText(mDialingContact.getNumber());
        mDialNumberEditText.setSelection(mDialNumberEditText.getText()
                .length());
    }

    /**
     * ToneGenerator's TONE_DTMF_0 to TONE_DTMF_9 constants equal the digits 0 to 9, so the digit
     * itself is used as the tone type for a 100 ms tone. The character is inserted at the cursor.
     * setDialNumber then moves the cursor to the end, and the last line puts it back just after
     * the new character. For example, with "123" and the cursor after "1", pressing 9 gives "1923"
     * with the cursor after "9".
     */
    private void pushButton(int code) {
        setDialName("");
        int cursorPosition = mDialNumberEditText.getSelectionEnd();
        mToneGenerator.startTone(code, 100);
        CharSequence value = String.valueOf(code);
        mDialNumberEditText.getText().insert(cursorPosition, value);
        String number = mDialNumberEditText.getText().toString();
        setDialNumber(number);
        mDialNumberEditText.setSelection(cursorPosition + 1);

    }

    /**
     * Same insert-and-restore-cursor steps as the int overload. The tone is played after the
     * insert, and only for "*" or "#", so the "+" from a long press on 0 plays no tone.
     */
    private void pushButton(CharSequence code) {
        setDialName("");
        int cursorPosition = mDialNumberEditText.getSelectionEnd();
        CharSequence value = String.valueOf(code);
        mDialNumberEditText.getText().insert(cursorPosition, value);
        String number = mDialNumberEditText.getText().toString();
        setDialNumber(number);
        mDialNumberEditText.setSelection(cursorPosition + 1);

        if (code == "*") {
            mToneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
        } else if (code == "#") {
            mToneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
        }
    }

    /**
     * Deletes the character just before the cursor and leaves the cursor where that character was.
     * For example, "1923" with the cursor after "9" becomes "123" with the cursor after "1". At
     * position 0 nothing happens.
     */
    private void popLastButton() {
        setDialName("");
        int cursorPosition = mDialNumberEditText.getSelectionEnd();
        if (cursorPosition != 0) {
            mDialNumberEditText.getText().delete(cursorPosition - 1,
                    cursorPosition);
            setDialNumber(mDialNumberEditText.getText().toString());
            mDialNumberEditText.setSelection(cursorPosition - 1);
        }

    }

    /**
     * The result is written to the balance view and cached in preferences only when a connection
     * is present. Otherwise only a toast is shown.
     */
    public void balanceResponse(String result) {
        isInternetPresent = connectiondetector.isConnectingToInternet();
        if (isInternetPresent) {
            balance.setText("$" + result);
            prefProviderWrapper.setPreferenceStringValue(
                    SipManager.NUMPAD_BALANCE, result);
            System.out.println("balance response" + result);
            try {
                if (!result.equals("") && !result.equals("null")) {

                    try {
                        balance_ll = Double.parseDouble(result);

                        // Rounds to two decimals. For example, 3.456 becomes round(345.6) = 346,
                        // shown as "$3.46". That value falls between 1 and 5, so the panel gets
                        // the amber background.
                        double baln = Math.round(balance_ll * 100.0) / 100.0;
                        tv_bal.setText("$" + baln);
                        // Colour bands: 5 or more is green, 1 or less is red, and anything in
                        // between is amber. Exactly 5 is caught by the first test and shows green.
                        if (balance_ll >= 5) {
                            ll_bal.setBackground(this.getResources()
                                    .getDrawable(R.drawable.rounded_color_green));
                        } else if (balance_ll <= 5) {
                            if (balance_ll <= 1) {
                                ll_bal.setBackground(this.getResources()
                                        .getDrawable(R.drawable.rounded_custom_red));
                            } else {
                                ll_bal.setBackground(this.getResources()
                                        .getDrawable(
                                                R.drawable.rounded_color_amber));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();

        // The login name is kept in a field because the rate lookup in the text watcher also needs
        // it.
        name = prefProviderWrapper
                .getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL);
        prefProviderWrapper
                .getPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL);

        // Starts a fresh balance request, then shows the cached balance at once so the view is not
        // empty while the request runs.
        String url = Utils.fetchBalance(name);
        new HTTPOST(getActivity(), NumpadFragment.this).execute(url,
                "numpadfragment");
        String bal = prefProviderWrapper.getPreferenceStringValue(
                SipManager.NUMPAD_BALANCE, "");
        bal = bal.trim();

        balance.setText("$" + bal);
        if (!bal.equals("")) {
            try {
                balance_ll = Double.parseDouble(bal);

                double baln = Math.round(balance_ll * 100.0) / 100.0;
                tv_bal.setText("$" + baln);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored balance may not be a number (e.g. "null")
            if (balance_ll != null) {
                if (balance_ll >= 5) {
                    ll_bal.setBackground(this.getResources().getDrawable(
                            R.drawable.rounded_color_green));
                } else if (balance_ll <= 5) {
                    if (balance_ll <= 1) {
                        ll_bal.setBackground(this.getResources().getDrawable(
                                R.drawable.rounded_custom_red));
                    } else {
                        ll_bal.setBackground(this.getResources().getDrawable(
                                R.drawable.rounded_color_amber));
                    }

                }
            }
        }

        // "default" marks an empty queue for both queued numbers. Each queued number is set back
        // to "default" after it is loaded, so it fills the field only once.
        String number = prefProviderWrapper.getPreferenceStringValue(
                SipManager.NUMBER_TO_CALL, "default");
        String callhistorynumber = prefProviderWrapper
                .getPreferenceStringValue(
                        SipManager.CALL_HISTORY_NUMBER_TO_CALL, "default");
        register.setVisibility(View.VISIBLE);
        String sipstatus = prefProviderWrapper.getPreferenceStringValue(
                SipManager.SIP_STATUS, "");
        // Only the two exact status strings change the icon. Any other stored value leaves
        // whatever image the view already has.
        if (sipstatus.equals("Online")) {
            register.setImageResource(R.drawable.online);
        } else if (sipstatus.equals("zaltetor not connected")) {
            register.setImageResource(R.drawable.offline);
        }

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDialNumberEditText.getWindowToken(), 0);

        // Restores the number held in mDialingContact. A queued number loaded below replaces it,
        // and a call-history number wins over a NUMBER_TO_CALL one because it is applied last.
        mDialNumberEditText.setText(mDialingContact.getNumber());
        mDialNumberEditText.setSelection(mDialNumberEditText.getText()
                .length());
        if (!number.equals("default")) {
            mDialNumberEditText.setText(number);
            mDialingContact.setNumber(number);
            prefProviderWrapper.setPreferenceStringValue(
                    SipManager.NUMBER_TO_CALL, "default");
        }
        if (!callhistorynumber.equals("default")) {
            // A leading "+" is removed before the call-history number is shown. For example,
            // "+15551234" becomes "15551234".
            if (callhistorynumber.startsWith("+")) {
                String number1 = removeCharAt(callhistorynumber, 0);
                mDialNumberEditText.setText(number1);
                mDialingContact.setNumber(number1);
            } else {
                mDialNumberEditText.setText(callhistorynumber);
                mDialingContact.setNumber(callhistorynumber);
            }
            prefProviderWrapper.setPreferenceStringValue(
                    SipManager.CALL_HISTORY_NUMBER_TO_CALL, "default");
        }

        // The service is bound with BIND_AUTO_CREATE on every resume and unbound only in
        // onDestroy.
        getActivity().bindService(
                new Intent("com.zaltetor.zaltetor.service.SipService")
                        .setPackage(getActivity().getPackageName()),
                connection, Context.BIND_AUTO_CREATE);

        IntentFilter intentfilterRegistration = new IntentFilter(
                "com.ccd.switch");
        // The switch broadcast sets the status icon. A "Value" of "success" shows online, and any
        // other value shows offline. It is unregistered again in onPause.
        getActivity().registerReceiver(registrationReceiver, intentfilterRegistration);

    }

    @Override
    public void onPause() {
        // Matches the registerReceiver call in onResume, so the receiver is registered only while
        // the fragment is resumed.
        getActivity().unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    /**
     * Returns s without the character at pos. pos must be a valid index, or substring throws.
     */
    public static String removeCharAt(String s, int pos) {
        return s.substring(0, pos) + s.substring(pos + 1);
    }

    public void checkRateResponse(String result) {
        tv_callrates.setText(result);
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from unbinding is logged and then ignored, so super.onDestroy() still
            // runs.
            getActivity().unbindService(connection);
        } catch (Exception e) {
            // Just ignore that
            Log.w("ContactInfoDetail", "Unable to un bind", e);
        }
        // The tone generator cannot be used after this call.
        mToneGenerator.release();

        super.onDestroy();
    }

    /**
     * Turns the binder into an ISipService proxy when the service connects and clears it when the
     * connection drops.
     */
    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            service = ISipService.Stub.asInterface(arg1);

        }

        public void onServiceDisconnected(ComponentName arg0) {
            service = null;

        }
    };
    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent in) {
            if (in.getStringExtra("Value").equals("success")) {
                register.setVisibility(View.VISIBLE);
                register.setImageResource(R.drawable.online);
            } else {
                register.setVisibility(View.VISIBLE);
                register.setImageResource(R.drawable.offline);
            }

        }
    };

    /**
     * Java binds && tighter than ||, so a call is placed when the number is "00", or when it is
     * neither a lone "+" nor a single space. For example, "+" alone is not dialed, while "+44" is.
     * An empty number passes this test and is rejected in placeCallWithOption.
     */
    public void placeCall() {

        String dialNumber = mDialingContact.getNumber();

        setDialNumber(dialNumber);
        if (mDialingContact.getNumber().equalsIgnoreCase("00")
                || !mDialingContact.getNumber().equalsIgnoreCase("+")
                && !mDialingContact.getNumber().equalsIgnoreCase(" ")) {
            placeCallWithOption(null);
        }

    }

    private void placeCallWithOption(Bundle b) {

        if (service == null) {
            return;
        }
        // -1 means no active account. The loop keeps the id of the last active row, so with
        // several active accounts the last one returned is used.
        Long accountToUse = -1L;

        Cursor c = getActivity().getContentResolver().query(
                SipProfile.ACCOUNT_URI, ACC_PROJECTION, "active=?",
                new String[] { "1" }, null);
        SipProfile acc = null;

        if (c != null) {
            try {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        acc = new SipProfile(c);
                        accountToUse = acc.id;
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                Log.e("ContactInfoDetail", "Error on looping over sip profiles", e);
            } finally {
                c.close();
            }
        }

        if (acc != null)
            accountToUse = acc.id;

        String toCall = mDialingContact.getNumber();
        if (TextUtils.isEmpty(toCall)) {
            return;
        }
        // The stored number is cleared before the call is made, while the edit text keeps showing
        // it until the next setDialNumber.
        mDialingContact.setNumber("");

        // A non-negative id dials through the SIP service. Any other value except -1 goes through
        // CallHandlerPlugin, which calls placePluginCall once it has loaded. With -1, nothing is
        // dialed.
        if (accountToUse >= 0) {
            try {
                service.makeCallWithOptions(toCall, accountToUse.intValue(), b);

            } catch (RemoteException e) {
                Log.e(THIS_FILE, "Service can't be called to make the call");
            }
        } else if (accountToUse != -1L) {
            CallHandlerPlugin ch = new CallHandlerPlugin(getActivity());
            ch.loadFrom(accountToUse, toCall,
                    new CallHandlerPlugin.OnLoadListener() {
                        public void onLoad(CallHandlerPlugin ch) {
                            placePluginCall(ch);
                        }
                    });
        }

    }

    /**
     * The service is told to ignore the next outgoing call for the exclude number before the
     * plugin's pending intent is sent, so the order of these two steps matters. A cancelled intent
     * is only logged.
     */
    private void placePluginCall(CallHandlerPlugin ch) {
        try {
            String nextExclude = ch.getNextExcludeTelNumber();
            if (service != null && nextExclude != null) {
                try {
                    service.ignoreNextOutgoingCallFor(nextExclude);
                } catch (RemoteException e) {
                    Log.e(THIS_FILE,
                            "Impossible to ignore next outgoing call", e);
                }
            }
            ch.getIntent().send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(THIS_FILE, "Pending intent cancelled", e);
        }
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Login name, password and account number are reset to the "default" marker, and the quit flag
     * is set. Both branches below end in disconnect(true), so this always leaves the screen.
     */
    private void disconnectFromServer() {
        prefProviderWrapper.setPreferenceStringValue(
                SipManager.LOGIN_USERNAME_VAL, "default");
        prefProviderWrapper.setPreferenceStringValue(
                SipManager.LOGIN_PASSWORD_VAL, "default");
        prefProviderWrapper.setPreferenceStringValue(
                SipManager.ACCOUNT_NUMBER_VAL, "default");
        prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
        prefProviderWrapper.setPreferenceBooleanValue("hasTriedOnceActivateAcc",false);

        boolean currentlyActiveForIncoming = prefProviderWrapper
                .isValidConnectionForIncoming();
        boolean futureActiveForIncoming = prefProviderWrapper
                .getAllIncomingNetworks().size() > 0;
        if ((!currentlyActiveForIncoming) && (!futureActiveForIncoming)) {
            disconnect(true);
        } else {
            prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
            disconnect(true);
        }

    }

    /**
     * With quit true, the intent aimed at SipHome is broadcast, the host activity is finished, and
     * SipHome is started. With quit false, nothing happens.
     */
    private void disconnect(boolean quit) {
        if (quit) {
            Intent myIntent = new Intent(getActivity(), SipHome.class);
            getActivity().sendBroadcast(myIntent);
            getActivity().finish();
            startActivity(myIntent);
        }
    }

}
