/*
 * Credit screen. Buying credit and the voucher link open web pages, while transfer and send
 * voucher replace this screen with other activities. Applying a voucher sends the entered code
 * through HttpPostData, tagged "addcreditactivity". addCreditResponse parses the voucher reply; on
 * success it fires a second request, tagged "addcreditbalance", and addCreditbalnceResponse stores
 * the returned credit in preferences. The cancelable progress dialog opened in voucherCode is
 * dismissed on every path of addCreditResponse. The two dialog builders use one layout and differ
 * only in whether OK also finishes the activity.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcreditActivity extends Activity implements View.OnClickListener {
	LinearLayout ll_buycredit, ll_transfercredit, ll_applyvoucher,
			ll_sendvoucher;
	/**
	 * Loaded in onCreate and used by both dialog builders for titles, buttons and messages.
	 */
	private Typeface regularTf;
	private Typeface lightTf;
	EditText edt_vouchercode;
	TextView tv_click;
	String loggeduserid;
	private PreferencesProviderWrapper prefProviderWrapper;
	ProgressDialog progressDialog;
	Boolean isInternetPresent = false;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcredit_activity);
		lightTf = Typeface.createFromAsset(this.getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularTf = Typeface.createFromAsset(this.getAssets(),
				"fonts/OpenSans-Regular.ttf");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(
					R.color.greycolor));
		}
		prefProviderWrapper = new PreferencesProviderWrapper(this);
		ll_buycredit = (LinearLayout) findViewById(R.id.ll_buycredit);
		ll_buycredit.setOnClickListener(this);

		ll_transfercredit = (LinearLayout) findViewById(R.id.ll_transfercredit);
		ll_transfercredit.setOnClickListener(this);

		ll_applyvoucher = (LinearLayout) findViewById(R.id.ll_applyvoucher);
		ll_applyvoucher.setOnClickListener(this);

		ll_sendvoucher = (LinearLayout) findViewById(R.id.ll_sendvoucher);
		ll_sendvoucher.setOnClickListener(this);

		edt_vouchercode = (EditText) findViewById(R.id.edt_vouchercode);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		edt_vouchercode.setTypeface(tf);

		tv_click = (TextView) findViewById(R.id.tv_click);
		tv_click.setOnClickListener(this);
		// Username read from preferences, defaulting to empty; it is passed as is into the voucher
		// and balance URLs.
		loggeduserid = prefProviderWrapper.getPreferenceStringValue(
				SipManager.LOGIN_USERNAME_VAL, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_buycredit:
			Intent intent_connectsupport = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.callservice.example/account/customer"));
			startActivity(intent_connectsupport);
			break;
		case R.id.ll_transfercredit:
			// Finishing first drops this screen from the back stack, so Back from the transfer
			// screen does not return here.
			finish();
			Intent i = new Intent(AddcreditActivity.this,
					TransferCreditActivity.class);
			startActivity(i);
			break;
		case R.id.ll_sendvoucher:
			finish();
			Intent voucherintent = new Intent(AddcreditActivity.this,
					VoucherActivity.class);
			startActivity(voucherintent);
			break;
		case R.id.ll_applyvoucher:
			// The raw text is used without trimming, so only a truly empty field is rejected.
			String vouchercode = edt_vouchercode.getText().toString();
			voucherCode(vouchercode);

			break;
		case R.id.tv_click:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.callservice.example/voucher/"));
			startActivity(intent);

			break;
		}
	}

	private void voucherCode(String vouchercode) {
		// An empty code or a missing connection only shows a message dialog; neither opens the
		// progress dialog, so nothing needs dismissing.
		if (vouchercode.length() != 0) {
			if (Utils.checkInternetConn(getApplicationContext())) {
				// Opened before the request and dismissed in addCreditResponse.
				showLoading();
				String url = Utils.voucherCode(loggeduserid, vouchercode);
				new HttpPostData(getApplicationContext(), this).execute(url,
						"addcreditactivity");
			} else {
				alertDialogNonFinish(getString(R.string.message),
						getString(R.string.check_net), this, false);
			}
		} else {
			alertDialogNonFinish(getString(R.string.message),
					"Invalid voucher code", this, false);
		}

	}

	public void addCreditResponse(String response) {

		try {
			JSONObject jobj = new JSONObject(response);
			// Rejection is detected by a substring match on the status text. Any other status
			// counts as success, and its text is shown to the user as is.
			if (jobj.getString("status").contains(
					"Sorry, this voucher has been used or invalid")) {
				alertDialogNonFinish(getString(R.string.message),
						"Sorry,this voucher has been used or invalid", this,
						false);
				progressDialog.dismiss();
			} else {

				// The balance refresh is fired before the success message is shown, so the stored
				// credit can update while the dialog is open.
				String url = Utils.fetchBalance(loggeduserid);
				new HttpPostData(getApplicationContext(), this).execute(url,
						"addcreditbalance");
				String responsestring = jobj.getString("status");
				alertDialogNonFinish(getString(R.string.message),
						responsestring, this, false);
				// Cleared only on success; a rejected code stays in the field for editing.
				edt_vouchercode.setText("");

				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			alertDialogNonFinish(getString(R.string.message),
					"Can't connect to server", this, false);
			progressDialog.dismiss();

			e.printStackTrace();

		}

	}

	private void showLoading() {
		progressDialog = ProgressDialog.show(this, "", "Connecting", true);
		// Cancelable, so the user can dismiss it while a request is still running.
		progressDialog.setCancelable(true);
	}

	public void addCreditbalnceResponse(String finalresult) {

		try {
			// The connection is checked again when the reply arrives; if it is gone, the stored
			// balance is left unchanged.
			if (Utils.checkInternetConn(getApplicationContext())) {
				JSONObject jobj = new JSONObject(finalresult);
				// The reply must carry a credit key; otherwise the exception is logged and the
				// preference keeps its old value.
				String balanceresponse = jobj.getString("credit");
				// Set balanceresult into shared preference
				prefProviderWrapper.setPreferenceStringValue(
						SipManager.NUMPAD_BALANCE, balanceresponse);
			} else {
				alertDialogNonFinish(getString(R.string.message),
						getString(R.string.check_net), this, false);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	public void alertDialog(String title, String message, Context context,
			boolean redirectToPreviousScreen) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// Set invisible rather than gone, so it keeps its place in the layout but cannot be
		// tapped; only OK is usable.
		TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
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

		actionNoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		actionYesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK closes the dialog and then ends the activity, returning to the previous
				// screen.
				finish();
			}
		});
		dialog.show();
	}

	public void alertDialogNonFinish(String title, String message,
			Context context, boolean redirectToPreviousScreen) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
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

		actionNoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		actionYesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike alertDialog, OK here only closes the dialog and the activity stays open.
				dialog.dismiss();

			}
		});
		dialog.show();
	}

}
