/*
 * Runs two chained requests under one progress dialog. onClick checks both fields and asks for the
 * recipient's user code. receipientResponse either stops on an error answer or sends the recharge
 * built from the stored vouchercode and that code. voucherResponse then closes the dialog and
 * shows the result.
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
 * Sends a voucher to another user: the recipient's number is looked up for the user's code, and
 * the voucher is then applied to that code.
 */
public class VoucherActivity extends Activity implements View.OnClickListener {
    EditText edt_receipientnumber, edt_vouchercode;
    /**
     * Kept as a field because receipientResponse, which runs after the first answer, needs the
     * code that was typed at click time.
     */
    String vouchercode;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher);
        edt_receipientnumber = (EditText) findViewById(R.id.edt_receipientnumber);
        edt_vouchercode = (EditText) findViewById(R.id.edt_vouchercode);
        findViewById(R.id.ll_sendvoucher).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = edt_receipientnumber.getText().toString().trim();
        vouchercode = edt_vouchercode.getText().toString().trim();
        if (Utils.canSend(this, number, vouchercode)) {
            progressDialog = ProgressDialog.show(this, "", "Connecting", true);
            new HTTPOST(getApplicationContext(), this).execute(Utils.getReceipientUserCode(number), "voucheractivity");
        }
    }

    /**
     * The recipient's user code, or the text of an error.
     */
    public void receipientResponse(String code) {
        // These are the same three error answers that Login checks. Any other text is used as the
        // recipient's code.
        if (code.equals(getString(R.string.cant_connect))
                || code.contains("You have entered Wrong Number")
                || code.equals(getString(R.string.invalid_userid))) {
            progressDialog.dismiss();
            Utils.showAlertDialog(getString(R.string.message), code, this, false);
        } else {
            // The dialog stays open through the second request; voucherResponse dismisses it.
            new HTTPOST(getApplicationContext(), this).execute(Utils.voucherRecharge(vouchercode, code), "voucher");
        }
    }

    public void voucherResponse(String status) {
        progressDialog.dismiss();
        Utils.showAlertDialog(getString(R.string.message), status, this, false);
    }
}
