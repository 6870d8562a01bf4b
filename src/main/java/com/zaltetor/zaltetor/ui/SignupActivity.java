/*
 * Sign-up screen. The trimmed phone number and e-mail are checked by Utils.canSend, then the
 * request from Utils.signup is sent through HTTPOST while a non-cancelable progress dialog shows.
 * signupresponse closes the dialog and shows the server's answer in an alert, whatever that answer
 * is.
 */
package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.utils.Utils;

/**
 * Sign up with a phone number and e-mail; the account server answers with the new PIN.
 */
public class SignupActivity extends Activity implements View.OnClickListener {
    EditText edt_phonenumber, edt_email;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        edt_email = (EditText) findViewById(R.id.edt_email);
        findViewById(R.id.ll_signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = edt_phonenumber.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        if (Utils.canSend(this, number, email)) {
            progressDialog = ProgressDialog.show(this, "", "Connecting", true);
            new HTTPOST(getApplicationContext(), this).execute(Utils.signup(number, email), "signupactivity");
        }
    }

    /**
     * Makes no success check; the text is only shown. progressDialog must already have been shown
     * by onClick, or it is null here.
     */
    public void signupresponse(String result) {
        progressDialog.dismiss();
        Utils.showAlertDialog(getString(R.string.message), result, this, false);
    }
}
