/*
 * Looks up the call rate to a destination number. The number is typed in or filled from a contact
 * picked through the system contacts picker. checkRate sends it, with the stored login username,
 * through HttpPostData while a loading dialog shows. checkRateResponse parses the reply as JSON
 * and shows its Destination and Cost, or a cannot-connect message when parsing or a key lookup
 * fails. onActivityResult takes the first phone number of the picked contact, strips its
 * parentheses and plus signs, and puts it in the field.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkrate extends Activity implements OnClickListener {

    LinearLayout ll_chkrate;
    String loggeduserid;
    private PreferencesProviderWrapper prefProviderWrapper;
    ProgressDialog progressDialog;
    EditText edt_destinationnumber;
    ImageView iv_contactlist;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public static final int PICK_CONTACT = 1;
    private Typeface lightTf, regularTf;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkrates);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.greycolor));
        }

        lightTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        regularTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        prefProviderWrapper = new PreferencesProviderWrapper(this);

        edt_destinationnumber = (EditText) findViewById(R.id.edt_destinationnumber);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Light.ttf");
        edt_destinationnumber.setTypeface(tf);

        iv_contactlist = (ImageView) findViewById(R.id.iv_contactlist);
        iv_contactlist.setOnClickListener(this);

        ll_chkrate = (LinearLayout) findViewById(R.id.ll_chkrate);
        ll_chkrate.setOnClickListener(this);
        // Read once when the screen is created. It becomes an empty string when no login is
        // stored, and that value is still sent with rate requests.
        loggeduserid = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_contactlist:
                // ACTION_PICK on the contacts URI returns the chosen contact's URI to
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);

                break;

            case R.id.ll_chkrate:

                String desinationnumber = edt_destinationnumber.getText()
                        .toString();

                // Only emptiness is checked here. A field holding only spaces passes this check
                // and becomes an empty number once checkRate strips the spaces.
                if (desinationnumber.length() != 0) {
                    checkRate(loggeduserid, desinationnumber);
                } else {

                    alertDialogNonFinish(getString(R.string.message), "All fields are Mandatory", Checkrate.this, false);
                }

                break;
            default:
                break;
        }

    }

    public void checkRateResponse(String result) {
        // The dialog is dismissed first, so both the success path and the failure path end without
        // a spinner. This expects showLoading to have run before.
        progressDialog.dismiss();
        try {
            JSONObject jobj = new JSONObject(result);

            // Read only to require the key. A missing key throws, and the error is shown.
            jobj.getString("time");
            String destination = jobj.getString("Destination");
            String cost = jobj.getString("Cost");

            // Example: the reply {"time":"1","Destination":"India","Cost":"0.02"} shows
            // "Destination:-India" and "Cost:-0.02" on separate lines under the title Success.
            alertDialogNonFinish("Success", "Destination:-" + destination + "\nCost:-" + cost, Checkrate.this, false);

        } catch (JSONException e) {

            e.printStackTrace();
            // Any JSONException, including a reply that is not JSON at all, is reported as the
            // cannot-connect message.
            alertDialogNonFinish(getString(R.string.message), getString(R.string.cant_connect), Checkrate.this, false);
        }

    }

    private void checkRate(String loggeduserid, String destinationnumber) {

        boolean netConnected = Utils
                .checkInternetConn(getApplicationContext());

        if (netConnected) {
            // The dialog is shown before the request starts, so it already exists when
            // checkRateResponse dismisses it.
            showLoading();
            // All spaces are removed before the URL is built. Example: "0123 456 789" is sent as
            // "0123456789".
            String url = Utils.checkRate(loggeduserid, destinationnumber.replace(" ", "").trim());
            new HttpPostData(getApplicationContext(), Checkrate.this).execute(url, "chkrateactivity");

        } else {
            alertDialogNonFinish(getString(R.string.message),
                    getString(R.string.check_net), Checkrate.this, false);
        }

    }

    private void showLoading() {
        // Indeterminate and cancelable. Each call replaces progressDialog, and checkRateResponse
        // dismisses the latest one.
        progressDialog = ProgressDialog.show(Checkrate.this, "",
                "Connecting", true);
        progressDialog.setCancelable(true);

    }

    /**
     * Only a successful PICK_CONTACT result is handled. Other request codes and a cancelled pick
     * leave the field unchanged.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties this cursor's lifetime to the activity, while the phones
                    // cursor below is a plain query and is closed by hand.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER holds "1" when the contact has at least one number.
                        // Contacts without one leave the field as it was.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone rows are selected by contact id, and only the first row is
                            // read. A contact with several numbers therefore fills in whichever
                            // number the provider returns first.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();

                            // Example: "+1 (555) 010-0199" becomes "1 555 010-0199" once the
                            // parentheses and plus sign are removed. Spaces and dashes stay in the
                            // field, and checkRate removes only the spaces.
                            String contactNumber = cNumber.replaceAll("\\(", "").replaceAll("\\)", "").trim();
                            edt_destinationnumber.setText(contactNumber.replace("+", "").trim());
                            System.out.println("number is:" + contactNumber.replace("+", "").trim());

                        }
                        c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                }
                break;
        }


    }

    /**
     * Dialog built on the shared app_dialog layout whose OK button also finishes this activity,
     * unlike alertDialogNonFinish.
     */
    public void alertDialog(String title, String message, Context context, final boolean redirectToPreviousScreen) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
        // INVISIBLE rather than GONE hides the cancel view but keeps its space in the layout.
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
        actionYesTv.setText(getResources().getString(R.string.dialog_ok));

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
                // Finishing the activity right after dismissing closes the rate screen itself.
                Checkrate.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Informational dialog used for validation, network and result messages. Its OK button only
     * dismisses, so the typed number stays in place for another check.
     */
    public void alertDialogNonFinish(String title, String message, Context context, final boolean redirectToPreviousScreen) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
        // With the cancel view hidden, the OK button is the only way to close this dialog.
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
        actionYesTv.setText(getResources().getString(R.string.dialog_ok));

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
