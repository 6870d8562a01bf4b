/*
 * Lets a logged-in user change their PIN. onCreate reads the stored login username and password.
 * On save, onClick checks the three fields, and changePin sends a request built by Utils.changepin
 * through HTTPOST while a loading dialog shows. changePinResponse handles the reply text: on
 * success it stores the new PIN as the login password and shows a Proceed dialog. That dialog's
 * button resets the stored login values and opens SipHome. The entered PINs are kept in fields so
 * that these later callbacks can read them, and alertDialogNonFinish only shows a message without
 * leaving the screen.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

public class ChangePinActivity extends Activity implements OnClickListener {

    LinearLayout ll_save, ll_cancel;
    /**
     * The three PIN values are copied here on save so they outlive onClick. loggedpassword is the
     * stored login password that the typed current PIN must equal.
     */
    String newPin, loggedpassword, loggeduserid, confirmPin, currentPin;
    private PreferencesProviderWrapper prefProviderWrapper;
    ProgressDialog progressDialog;
    EditText edt_currentpin, edt_newpin, edt_confirmpin;
    private Typeface lightTf, regularTf;
    private static final String GREY = "#60465F";

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepin);

        // The status bar colour API exists only from Lollipop on, so older devices keep the
        // theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greycolor));
        }

        lightTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        prefProviderWrapper = new PreferencesProviderWrapper(this);

        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        ll_save.setOnClickListener(this);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        // Loads the same light font asset again for the three input fields, separately from
        // lightTf.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Light.ttf");
        edt_currentpin = (EditText) findViewById(R.id.edt_currentpin);
        edt_currentpin.setTypeface(tf);
        edt_newpin = (EditText) findViewById(R.id.edt_newpin);
        edt_newpin.setTypeface(tf);
        edt_confirmpin = (EditText) findViewById(R.id.edt_confirmpin);
        edt_confirmpin.setTypeface(tf);
        // Both fall back to an empty string when no login is stored. An empty loggedpassword can
        // then never match, because an empty current PIN is already rejected by the emptiness
        // check in onClick.
        loggeduserid = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "");
        loggedpassword = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, "");
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_save:

                currentPin = edt_currentpin.getText().toString();
                newPin = edt_newpin.getText().toString();
                confirmPin = edt_confirmpin.getText().toString();

                // Checks run in order: all fields non-empty, then the current PIN equal to the
                // stored password, then the new PIN equal to the confirmation. Only when all three
                // pass is a request sent. Example: with stored password 1234, the entries
                // 1234/5678/5678 reach changePin, while 1234/5678/5679 clears the new and confirm
                // fields and shows the mismatch message.
                if (currentPin.length() != 0 && newPin.length() != 0 && confirmPin.length() != 0) {
                    if (loggedpassword.equals(currentPin)) {
                        if (newPin.equals(confirmPin)) {

                            changePin(loggeduserid, currentPin, newPin);
                        } else {
                            alertDialogNonFinish(getString(R.string.message), "New PIN and Confirm New PIN should be same",
                                    ChangePinActivity.this, false);
                            edt_confirmpin.setText("");
                            edt_newpin.setText("");
                        }
                    } else {
                        alertDialogNonFinish(getString(R.string.message), "Invalid PIN",
                                ChangePinActivity.this, false);

                        // A wrong current PIN clears all three fields. A mismatch between new and
                        // confirm keeps the current PIN typed.
                        edt_confirmpin.setText("");
                        edt_currentpin.setText("");
                        edt_newpin.setText("");
                    }

                } else {
                    // Nothing is cleared here, so the user only has to fill in the empty field.
                    alertDialogNonFinish(getString(R.string.message), "All fields are Mandatory",
                            ChangePinActivity.this, false);
                }

                break;

            case R.id.ll_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Makes no request while offline. In that case the offline message is shown and the screen
     * stays open.
     */
    private void changePin(String loggeduserid, String currentpin, String newpin) {

        // Connectivity is checked first, so no request is built and no loading dialog appears
        // while offline.
        boolean netConnected = Utils.checkInternetConn(getApplicationContext());

        if (netConnected) {
            String url = Utils.changepin(loggeduserid, currentpin, newpin);
            // The loading dialog is shown right after the request is started. changePinResponse
            // dismisses it on the two replies it recognises.
            new HTTPOST(getApplicationContext(), ChangePinActivity.this).execute(url, "changepinactivity");
            showLoading();

        } else {
            alertDialogNonFinish(getString(R.string.message), getString(R.string.check_net), ChangePinActivity.this, false);
        }

    }

    private void showLoading() {

        // Indeterminate and cancelable, so the user can back out of waiting. progressDialog is
        // reassigned on each call, and changePinResponse dismisses the latest one.
        progressDialog = ProgressDialog.show(ChangePinActivity.this, "",
                "Connecting", true);
        progressDialog.setCancelable(true);

    }

    /**
     * Matches the reply by its text. Only the exact connect-failure string counts as an error, and
     * any reply containing "pin has been changed" counts as success. Example: the reply "Your pin
     * has been changed" shows the Proceed dialog and stores newPin. This expects showLoading to
     * have set progressDialog first.
     */
    public void changePinResponse(String result) {
        if (result.equals("Can't connect to server")) {

            alertDialogNonFinish(getString(R.string.message), "Can't connect to server",
                    ChangePinActivity.this, false);
            progressDialog.dismiss();

        } else if (result.contains("pin has been changed")) {

            alertDialog(getString(R.string.message), "PIN has been changed", ChangePinActivity.this, false);
            // newPin is the value saved in onClick. Storing it makes later current-PIN checks on
            // this screen compare against the PIN the user just chose.
            prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, newPin);
            progressDialog.dismiss();
        }

    }

    /**
     * Overwrites the stored username, password and account number with "default", sets
     * has_been_quit and resets hasTriedOnceActivateAcc. It then hands over to disconnect(true),
     * and does so whatever the incoming-network checks return.
     */
    private void disconnectFromServer() {

        prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "default");
        prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, "default");
        prefProviderWrapper.setPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, "default");
        prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
        prefProviderWrapper.setPreferenceBooleanValue("hasTriedOnceActivateAcc", false);

        boolean currentlyActiveForIncoming = prefProviderWrapper
                .isValidConnectionForIncoming();
        boolean futureActiveForIncoming = prefProviderWrapper
                .getAllIncomingNetworks().size() > 0;
        if (!currentlyActiveForIncoming && !futureActiveForIncoming) {
            disconnect(true);

        } else {
            prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
            disconnect(true);
        }

    }

    /**
     * With quit true, sends the SipHome intent as a broadcast, closes this screen and then starts
     * SipHome. With false it does nothing.
     */
    private void disconnect(boolean quit) {

        if (quit) {
            Intent myIntent = new Intent(this, SipHome.class);
            sendBroadcast(myIntent);
            finish();
            startActivity(myIntent);

        }

    }

    /**
     * Success dialog built on the shared app_dialog layout. Only the Proceed button is visible,
     * and clicking it both dismisses the dialog and logs the user out of the stored account.
     */
    public void alertDialog(String title, String message, Context context, final boolean redirectToPreviousScreen) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
        // INVISIBLE rather than GONE keeps the cancel view's space in the layout while hiding it.
        actionNoTv.setVisibility(View.INVISIBLE);
        actionNoTv.setText(context.getResources().getString(
                R.string.dialog_cancel));
        actionNoTv.setTypeface(regularTf);

        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        titleTv.setTypeface(regularTf);
        titleTv.setText(title);

        TextView actionYesTv = (TextView) dialog
                .findViewById(R.id.action_yes_tv);
        actionYesTv.setTypeface(regularTf);
        actionYesTv.setText("Proceed");

        TextView messageTv = (TextView) dialog.findViewById(R.id.message_tv);
        messageTv.setText(message);
        messageTv.setTypeface(lightTf);

        actionNoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionYesTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // keep_me_logged_in is turned off before the stored login values are reset.
                prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", false);

                // Its caller is reached only after a save click, so the three fields are set by the
                // time this runs.
                if (currentPin.length() != 0 && newPin.length() != 0 && confirmPin.length() != 0) {
                    disconnectFromServer();
                }

            }
        });

        dialog.show();
    }

    /**
     * Message-only variant with the same layout and fonts. Its okay button just dismisses, so the
     * screen and its fields stay as they are.
     */
    public void alertDialogNonFinish(String title, String message, Context context, final boolean redirectToPreviousScreen) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
        // The cancel view stays hidden, so the okay button is the only way to close this dialog.
        actionNoTv.setVisibility(View.INVISIBLE);
        actionNoTv.setText(context.getResources().getString(
                R.string.dialog_cancel));
        actionNoTv.setTypeface(regularTf);

        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        titleTv.setTypeface(regularTf);
        titleTv.setText(title);

        TextView actionYesTv = (TextView) dialog
                .findViewById(R.id.action_yes_tv);
        actionYesTv.setTypeface(regularTf);
        actionYesTv.setText(getResources().getString(R.string.dialog_okay));

        TextView messageTv = (TextView) dialog.findViewById(R.id.message_tv);
        messageTv.setText(message);
        messageTv.setTypeface(lightTf);

        actionNoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionYesTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        dialog.show();
    }

}
