/*
 * One-field screen. On submit it checks the trimmed phone number with Utils.canSend, shows a
 * non-cancelable progress dialog and posts the request from Utils.forgotpwd through HTTPOST.
 * forgotpwdresponse then closes the dialog and shows the server's text in an alert.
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
 * Asks the account server for the PIN of a phone number.
 */
public class Forgotpwdactivity extends Activity implements View.OnClickListener {
    EditText edt_phonenumber;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        findViewById(R.id.ll_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = edt_phonenumber.getText().toString().trim();
        if (Utils.canSend(this, number)) {
            progressDialog = ProgressDialog.show(this, "", "Connecting", true);
            new HTTPOST(getApplicationContext(), this).execute(Utils.forgotpwd(number), "forgotpwdactivity");
        }
    }

    /**
     * Must run only after onClick has shown progressDialog; otherwise the field is still null
     * here.
     */
    public void forgotpwdresponse(String result) {
        progressDialog.dismiss();
        Utils.showAlertDialog(getString(R.string.message), result, this, false);
    }
}
