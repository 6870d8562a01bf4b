/*
 * Sign-in screen that also links to sign-up and PIN recovery. The login request is built from the
 * phone number alone, and the PIN typed here is stored only after loginresponse accepts the
 * answer. On success it saves the user code, PIN and number in the shared preferences and sets
 * keep_me_logged_in, the flag SipHome checks before it shows its tabs.
 */
package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

/**
 * Sign in with the phone number and PIN; the account server answers with the user's code.
 */
public class Login extends Activity implements View.OnClickListener {
    EditText edt_phonenumber, edt_pin;
    /**
     * Kept as fields because loginresponse runs later and must save the values that were typed at
     * the time of the click.
     */
    String number, pin;
    ProgressDialog progressDialog;
    private PreferencesProviderWrapper prefProviderWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        prefProviderWrapper = new PreferencesProviderWrapper(this);
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        findViewById(R.id.ll_login).setOnClickListener(this);
        findViewById(R.id.tv_signup).setOnClickListener(this);
        findViewById(R.id.tv_forgotpin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_login:
            number = edt_phonenumber.getText().toString().trim();
            pin = edt_pin.getText().toString().trim();
            // Both values must pass Utils.canSend before anything happens; if they fail, no dialog
            // is shown and no request is sent.
            if (Utils.canSend(this, number, pin)) {
                progressDialog = ProgressDialog.show(this, "", "Connecting", true);
                new HTTPOST(getApplicationContext(), this).execute(Utils.login(number), "loginactivity");
            }
            break;
        case R.id.tv_signup:
            startActivity(new Intent(this, SignupActivity.class));
            break;
        case R.id.tv_forgotpin:
            startActivity(new Intent(this, Forgotpwdactivity.class));
            break;
        }
    }

    /**
     * The user's code, or the text of an error.
     */
    public void loginresponse(String username) {
        progressDialog.dismiss();
        // Only these three answers count as errors. Every other answer is treated as the user code
        // and saved.
        if (username.equals(getString(R.string.cant_connect))
                || username.contains("You have entered Wrong Number")
                || username.equals(getString(R.string.invalid_userid))) {
            Utils.showAlertDialog(getString(R.string.message), username, this, false);
            return;
        }
        prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, username);
        prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, pin);
        prefProviderWrapper.setPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, number);
        // Set after the credentials, because SipHome.onCreate goes to its tabs only when this flag
        // is true.
        prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", true);
        startActivity(new Intent(this, SipHome.class));
        // Finishing removes Login from the back stack, so pressing Back in SipHome does not return
        // here.
        finish();
    }
}
