/*
 * Loads the logged-in user's account details from the server each time the screen resumes, fills
 * the name, email and contact fields, and sends the edited name and email back as an update. The
 * user id, account number and password are read from preferences in onCreate, and both the fetch
 * and the update use them. Each network request first shows a progress dialog, which the two
 * response handlers dismiss, so a response must come after showLoading has run. Sign-out
 * overwrites the stored login values, sets quit flags and launches SipHome.
 */
package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends Activity implements
		OnClickListener {

	LinearLayout ll_update, ll_cancel;
	EditText edt_firstname, edt_lastname, edt_mail, edt_contactnumber;
	/**
	 * Created by showLoading and dismissed by accountDetailsResponse and personalInfoResponse; it
	 * is null until the first request starts.
	 */
	ProgressDialog progressDialog;
	/**
	 * Read once in onCreate from preferences with an empty-string default, then reused unchanged
	 * by every fetch and update.
	 */
	String loggeduserid,userphonenumber,userpasword;
	Boolean isInternetPresent = false;
	private Typeface lightTf, regularTf;
	private PopupWindow pwindo;
	Button btnClosePopup;
	ImageView iv_signout;
	private PreferencesProviderWrapper prefProviderWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);

		// Must be built before the preference reads at the end of onCreate and before any click
		// handler runs.
		prefProviderWrapper = new PreferencesProviderWrapper(this);
		// Both typefaces are applied by the alert dialogs, so they must be loaded before any
		// dialog can appear.
		lightTf = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularTf = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");

		iv_signout = (ImageView) findViewById(R.id.iv_signedout);

		iv_signout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutapplication();

			}
		});
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_update.setOnClickListener(this);

		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);

		edt_firstname = (EditText) findViewById(R.id.edt_firstname);
		edt_firstname.setTypeface(lightTf);

		edt_lastname = (EditText) findViewById(R.id.edt_lastname);
		edt_lastname.setTypeface(lightTf);

		edt_mail = (EditText) findViewById(R.id.edt_mailid);
		edt_mail.setTypeface(lightTf);

		edt_contactnumber = (EditText) findViewById(R.id.edt_contactnumber);
		edt_contactnumber.setTypeface(lightTf);

		loggeduserid = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "");
		userphonenumber = prefProviderWrapper.getPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, "");
		userpasword = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, "");
	}

	@Override
	protected void onResume() {

		// The fetch runs on every resume, not just the first create, so returning to this screen
		// refreshes the fields from the server.
		getAccountDetails(loggeduserid);
		super.onResume();
	}

	private void getAccountDetails(String loggeduserid) {



		// Without a connection only a message dialog is shown and no spinner is started, so there
		// is nothing to dismiss.
		if (Utils.checkInternetConn(getApplicationContext())) {

			String url = Utils.accountDetails(loggeduserid);
			// The fetch and the update both pass the same "personalinfo" tag along with the URL.
			new HttpPostData(getApplicationContext(), this).execute(url,
					"personalinfo");
			showLoading();

		} else {

			alertDialogNonFinish(getString(R.string.message),
					getString(R.string.check_net), this, false);

		}
	}

	/**
	 * A reply whose raw text contains "status" anywhere is treated as a status message and passed
	 * on; otherwise it must carry the phone, fname, lname, email and pin keys. For example,
	 * {"status":"... has been updated"} leads to the confirmation dialog.
	 */
	public void accountDetailsResponse(String result) {
		try {


			String finalresult, phone, fname, lname, email, pin;
			// Parsing happens before the "status" check, so a reply that is not JSON goes straight
			// to the catch block.
			JSONObject jobj = new JSONObject(result);
			if (result.contains("status")) {
				finalresult = jobj.getString("status");

				personalInfoResponse(finalresult);
			} else {
				// getString throws JSONException when a key is missing, which sends a partial
				// record to the catch block as well.
				phone = jobj.getString("phone");
				fname = jobj.getString("fname");
				lname = jobj.getString("lname");
				email = jobj.getString("email");
				pin = jobj.getString("pin");


				edt_firstname.setText(fname);
				edt_lastname.setText(lname);
				edt_mail.setText(email);
				// The contact field shows the phone number from the server, not the value stored
				// in preferences.
				edt_contactnumber.setText(phone);
				progressDialog.dismiss();

			}
		} catch (JSONException e) {
			// Passing this exact text makes personalInfoResponse pick its first branch, which also
			// dismisses the spinner.
			personalInfoResponse("Can't connect to server");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		String firstName, lastName, mailId;

		switch (v.getId()) {
		case R.id.ll_update:
			firstName = edt_firstname.getText().toString();
			lastName = edt_lastname.getText().toString();
			mailId = edt_mail.getText().toString();

			// The email format is checked before emptiness, so a bad address gets an inline error
			// on the field instead of the mandatory-fields dialog.
			if (!Utils.isEmailValid(mailId)) {
				edt_mail.setError("Invalid Email");
			} else if (firstName.length() == 0 || lastName.length() == 0
					|| mailId.length() == 0) {
				alertDialogNonFinish(getString(R.string.message),
						"All fields are Mandatory", this, false);
			} else {
				// The values are saved before the request is sent, so they stay stored even if
				// there is no connection or the server refuses them. personalInfoResponse reads
				// them back for its confirmation.
				prefProviderWrapper.setPreferenceStringValue(SipManager.FIRST_NAME_VAL, firstName);
				prefProviderWrapper.setPreferenceStringValue(SipManager.LAST_NAME_VAL, lastName);
				prefProviderWrapper.setPreferenceStringValue(SipManager.EMAIL_NAME_VAL, mailId);
                // The contact number and password come from preferences, not from the form, so
                // edits to the contact field are never sent.
                personalInfo(loggeduserid, firstName, lastName, mailId,userphonenumber, userpasword);
			}

			break;

		case R.id.ll_cancel:
			finish();
			break;

		default:
			break;
		}

	}

	private void personalInfo(String loggeduserid, String firstName,
			String lastName, String mailId, String userphonenumber, String userpasword) {


		if (Utils.checkInternetConn(getApplicationContext())) {

			// All six values are placed into the request URL built by Utils.personalinfo.
			String url = Utils.personalinfo(loggeduserid, firstName, lastName,mailId, userphonenumber, userpasword);


			new HttpPostData(getApplicationContext(), this).execute(url,
					"personalinfo");
			showLoading();

		} else {

			alertDialogNonFinish(getString(R.string.message),
					getString(R.string.check_net), this, false);

		}
	}

	/**
	 * Picks one of three outcomes by substring match on the text: a connection failure, a success
	 * containing "has been updated", or any other text, which is shown as the message.
	 */
	public void personalInfoResponse(String finalresult) {



		if (finalresult.contains("Can't connect to server")) {
			alertDialogNonFinish(getString(R.string.message),
					"Can't connect to server", this, false);

			progressDialog.dismiss();

		} else if (!finalresult.contains("has been updated")) {
			// Any other status is the server's refusal, shown as it is.
			alertDialogNonFinish(getString(R.string.message), finalresult, this, false);
			progressDialog.dismiss();

		} else {
			// The confirmation is built from preferences, not from the server reply; a key that
			// was never stored shows as "default".
			String firstname = prefProviderWrapper.getPreferenceStringValue(SipManager.FIRST_NAME_VAL, "default");
			String lastname = prefProviderWrapper.getPreferenceStringValue(SipManager.LAST_NAME_VAL, "default");
			String emailid = prefProviderWrapper.getPreferenceStringValue(SipManager.EMAIL_NAME_VAL, "default");
			String contactnumber = prefProviderWrapper.getPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL, "default");


			alertDialogNonFinish(getString(R.string.message), "Contact Number :- "+contactnumber +"\n"+
					"First Name :- "+firstname+"\n"+
					"Last Name :- "+lastname+"\n"+
					"Email :-"+emailid,this, false);

			progressDialog.dismiss();
		}

	}

	private void showLoading() {
		// An indeterminate spinner with an empty title. Because it is cancelable, the user can
		// close it before a response arrives.
		progressDialog = ProgressDialog.show(this, "", "Connecting", true);
		progressDialog.setCancelable(true);
	}

	public void logoutapplication(){

		// Cleared first so the app does not log back in automatically after the stored credentials
		// are overwritten below.
		prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", false);
		disconnectFromServer();

	}



	private void disconnectFromServer(){


		boolean currentlyActiveForIncoming = false;
		boolean futureActiveForIncoming = false;


		// The credentials are overwritten with "default" rather than removed, so later reads with
		// any default get "default" back.
		prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL,"default");

		prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
		prefProviderWrapper.setPreferenceBooleanValue("hasTriedOnceActivateAcc", false);

		// Whatever these two checks return, both branches call disconnect(true) and leave
		// has_been_quit true.
		currentlyActiveForIncoming = prefProviderWrapper.isValidConnectionForIncoming();

		if( prefProviderWrapper.getAllIncomingNetworks().size() >0 ) {
			futureActiveForIncoming = true;
		}

		if(currentlyActiveForIncoming == false && futureActiveForIncoming == false) {

			disconnect(true);


		}else{

			// If one is still up we consider we still want to quit
			prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
			disconnect(true);

		}
	}

	private void disconnect(boolean quit){



		if(quit == true){

			// The same Intent is used both for the broadcast and to launch SipHome. This activity
			// finishes before the launch call, so SipHome replaces it.
			Intent myIntent = new Intent(this, SipHome.class);
			sendBroadcast(myIntent);

			this.finish();
			this.startActivity(myIntent);

		}

	}
	/**
	 * OK dismisses the dialog and then finishes this activity. The cancel label is set but stays
	 * hidden.
	 */
	public void alertDialog(String title, String message, Context context,boolean redirectToPreviousScreen) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
		// INVISIBLE keeps the view's space in the layout while hiding it, so it cannot be tapped.
		actionNoTv.setVisibility(View.INVISIBLE);
		// The cancel text is read from the passed context's resources, while the OK text below
		// uses this activity's resources.
		actionNoTv.setText(context.getResources().getString(R.string.dialog_cancel));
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

		actionNoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		actionYesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();

			}
		});
		dialog.show();
	}
	/**
	 * Uses the same layout as alertDialog, but OK only dismisses the dialog. Every message in this
	 * screen uses this variant, so no message closes the screen.
	 */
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
		actionYesTv.setText(getResources().getString(R.string.dialog_ok));
		TextView messageTv = (TextView) dialog.findViewById(R.id.message_tv);
		messageTv.setText(message);
		messageTv.setTypeface(lightTf);

		actionNoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		actionYesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
