/*
 * A settings screen fragment that inflates its layout, locks the activity to portrait and sends
 * every row tap to one onClick dispatcher, which opens another activity, shows the change-PIN
 * dialog or signs out. Each time it resumes with a connection, it reads the stored balance string
 * from preferences, shows it rounded to cents and colours the balance badge by amount. Sign-out
 * runs logoutapplication, then disconnectFromServer, then disconnect. Together they overwrite the
 * stored login values and restart at SipHome. The preference wrappers, connection detector and
 * typefaces are all set in onCreateView, so onResume, the click handlers and both dialogs depend
 * on it having run first.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.models.ConnectionDetector;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.PreferencesWrapper;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class SettingsFragment extends BaseFragment implements OnClickListener{
	// Shared by onClick and the change-PIN dialog's OK handler. Each one overwrites it just before
	// calling startActivity.
	Intent intent;
	LinearLayout ll_chkrate,ll_addcredit,ll_history,ll_doller,ll_personalinfo,ll_chngpin,ll_chngepassword;
	private ToggleButton togglebutton;
	ImageView iv_signout;
	PreferencesProviderWrapper prefProviderWrapper;
	private PreferencesWrapper prefsWrapper;
	public ConnectionDetector connectiondetector;
	ProgressDialog progressDialog;
	Button exit_button;
	TextView userbalance,header_style;
	String loggeduserid;
	String name, pass;
	private Typeface lightTf, regularTf;
	Boolean isInternetPresent = false;
	private static final String GREY = "#60465F";
	// Keeps the last parsed balance between resumes, so a failed parse leaves the previous value
	// (0.0 at first) to drive the badge colour.
	double balance;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		// Forces portrait on the hosting activity, not only on this fragment, for as long as that
		// activity lives.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		prefsWrapper = new PreferencesWrapper(getActivity());
		// The two typefaces are loaded from assets on every view creation. The dialogs read them
		// later, so a dialog built before this runs would get null typefaces.
		lightTf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Light.ttf");
		regularTf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Regular.ttf");
		
		userbalance = (TextView) view.findViewById(R.id.userbalance);

		iv_signout = (ImageView) view.findViewById(R.id.iv_signout);
		iv_signout.setOnClickListener(this);

		// click listener for the ll_chngpin
		ll_chngpin = (LinearLayout) view.findViewById(R.id.ll_chngpin);
		ll_chngpin.setOnClickListener(this);

		// click listener for the chkrate
		ll_chkrate = (LinearLayout) view.findViewById(R.id.ll_chkrate);
		ll_chkrate.setOnClickListener(this);

		// click listener for the history
		ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
		ll_history.setOnClickListener(this);

		// click listener for the ll_addcredit
		ll_addcredit = (LinearLayout) view.findViewById(R.id.ll_addcredit);
		ll_addcredit.setOnClickListener(this);

		// click listener for the ll_doller
		ll_doller = (LinearLayout) view.findViewById(R.id.ll_doller);
		ll_doller.setOnClickListener(this);

		// change listener for the turbo mode toggle
		togglebutton = (ToggleButton) view.findViewById(R.id.toggle_button);
		togglebutton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
														boolean isChecked) {
						// Fires on both checking and unchecking, always with the same text.
						// Nothing is stored, so the toggle's state is not kept across view
						// recreation.
						Toast.makeText(mActivity, "Turbo Mode Enable",
								Toast.LENGTH_SHORT).show();

					}
				});

		// ll_chngepassword points at the change PIN row and gets no listener of its own
		ll_chngepassword = (LinearLayout) view.findViewById(R.id.ll_chngpin);

		// click listener for the ll_personalinfo
		ll_personalinfo = (LinearLayout) view.findViewById(R.id.ll_personalinfo);
		ll_personalinfo.setOnClickListener(this);

		prefProviderWrapper = new PreferencesProviderWrapper(getActivity());
		connectiondetector = new ConnectionDetector(getActivity());
		// Read with an empty-string default. After sign-out the stored value is the literal
		// "default", not empty.
		loggeduserid = prefProviderWrapper.getPreferenceStringValue(
				SipManager.LOGIN_USERNAME_VAL, "");
		

		header_style = (TextView) view.findViewById(R.id.headersettings);


		return view;
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onResume() {
		// A failed check skips the balance and badge update entirely and shows the check_net
		// notice on every resume.
		isInternetPresent = connectiondetector.isConnectingToInternet();
		if (isInternetPresent) {
			String bal = prefProviderWrapper.getPreferenceStringValue(
					SipManager.NUMPAD_BALANCE, "");
			// The empty default becomes "" after trim, and Double.parseDouble then throws. That
			// case is caught below, and the balance text keeps whatever it showed before.
			String balnc = bal.trim();
			try {
				balance = Double.parseDouble(balnc);
				
					// Rounds to cents: 12.3456 gives 1234.56, which rounds to 1235 and divides to
					// 12.35, shown as "$12.35". Double-to-string does not pad, so 12.5 is shown as
					// "$12.5".
					double baln = Math.round(balance * 100) / 100.0;
					userbalance.setText("$" + baln);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Balance badge colour: green from 5, amber above 1, red otherwise
			if (balance >= 5) {
				ll_doller.setBackground(getResources().getDrawable(
						R.drawable.rounded_color_green));
			} else if (balance <= 5) {
				// Worked values: 5.0 gives green, 3.2 gives amber, 1.0 and any negative give red.
				if (balance <= 1) {
					
					ll_doller.setBackground(getResources().getDrawable(
							R.drawable.rounded_custom_red));
				} else {
					
					ll_doller.setBackground(getResources().getDrawable(
								R.drawable.rounded_color_amber));
				}
			}

		} else {
			alertDialogNonFinish(getString(R.string.message),
					getString(R.string.check_net), getActivity(), false);
		}
		// The superclass hook runs after the balance work, so that work happens before
		// BaseFragment's own resume logic.
		super.onResume();
	}

	// Click listener for all the views
	@Override
	public void onClick(View v) {
		// Dispatches on view id. ll_doller is registered too but falls to default, so tapping the
		// balance badge does nothing.
		switch (v.getId()) {
			case R.id.ll_chkrate:
				intent = new Intent(getActivity(), Checkrate.class);
				startActivity(intent);
				break;
			case R.id.iv_signout:
				logoutapplication();
				break;
			case R.id.ll_addcredit:
				intent = new Intent(getActivity(), AddcreditActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_personalinfo:
				intent = new Intent(getActivity(), PersonalInformationActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_chngpin:
				// No activity opens here. The dialog's OK button opens ChangePinActivity, and
				// cancel just closes it.
				alertDialog("Change PIN",
						getString(R.string.changing_pin),
						getActivity(), false);
				break;

			case R.id.ll_history:
				intent = new Intent(getActivity(), AccountHistoryActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	// Function for signing out the user
	public void logoutapplication() {
		// This flag is cleared before the stored credentials are reset in disconnectFromServer.
		prefProviderWrapper
				.setPreferenceBooleanValue("keep_me_logged_in",
						false);

		// Runs right after the keep-logged-in flag is written, so the flag is already false when
		// credentials are overwritten.
		disconnectFromServer();

	}

	// Clears the stored login data and restarts at the home screen
	private void disconnectFromServer() {

		// Becomes true when at least one incoming network is configured.
		boolean futureActiveForIncoming = false;

		// Username, password and account number are overwritten with the literal "default" rather
		// than removed. Any check for a logged-in user must treat "default" as signed out.
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.LOGIN_USERNAME_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.LOGIN_PASSWORD_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.ACCOUNT_NUMBER_VAL, "default");

		prefProviderWrapper.setPreferenceBooleanValue(
				"has_been_quit", true);
		prefProviderWrapper
				.setPreferenceBooleanValue(
						"hasTriedOnceActivateAcc",
						false);
		// Asks the wrapper whether the current connection can take incoming calls. Together with
		// the network count, this only chooses a branch below.
		boolean currentlyActiveForIncoming = prefProviderWrapper
				.isValidConnectionForIncoming();

		if (prefProviderWrapper.getAllIncomingNetworks().size() > 0) {
			futureActiveForIncoming = true;
		}
		// Both branches end in disconnect(true), so sign-out always finishes the current activity
		// and starts SipHome.
		if (currentlyActiveForIncoming || futureActiveForIncoming) {
			prefProviderWrapper
					.setPreferenceBooleanValue(
							"has_been_quit",
							true);
			disconnect(true);
		} else {
			// Disconnect fully the app
			disconnect(true);
		}
	}

	/**
	 * Disconnect the app
	 * 
	 * @param quit
	 *            to quit completely the app
	 */
	private void disconnect(boolean quit) {
		if (quit) {
			// The same intent is first sent as a broadcast and then used to start SipHome after
			// the current activity is finished.
			Intent myIntent = new Intent(getActivity(), SipHome.class);
			getActivity()
					.sendBroadcast(myIntent);
			getActivity().finish();
			startActivity(myIntent);
		}

	}
	
	public void  alertDialog(String title, String message, Context context,
			 boolean redirectToPreviousScreen) {
		// Builds the change-PIN confirmation from app_dialog with no title bar. The transparent
		// window background lets the layout's own shape show. The redirectToPreviousScreen
		// argument is not read.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
		// The cancel label is hidden and then shown again below, so in this dialog it ends up
		// visible.
		actionNoTv.setVisibility(View.INVISIBLE);
		actionNoTv.setText(context.getResources().getString(
				R.string.dialog_cancel));
		actionNoTv.setTypeface(regularTf);
		actionNoTv.setVisibility(View.VISIBLE);
		TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
		titleTv.setTypeface(regularTf);
		titleTv.setText(title);
		TextView actionYesTv = (TextView) dialog.findViewById(R.id.action_yes_tv);
		actionYesTv.setTypeface(regularTf);
		actionYesTv.setText(getResources().getString(
				R.string.dialog_ok));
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
				// Opens ChangePinActivity and then dismisses the dialog.
				intent = new Intent(getActivity(), ChangePinActivity.class);
				startActivity(intent);
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}

	// Same layout as alertDialog, used for the no-internet notice.
	public void  alertDialogNonFinish(String title, String message, Context context,
			 boolean redirectToPreviousScreen) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.app_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	
		TextView actionNoTv = (TextView) dialog.findViewById(R.id.action_no_tv);
		// Unlike alertDialog, the cancel label is never made visible again, so OK is the only
		// visible action.
		actionNoTv.setVisibility(View.INVISIBLE);
		actionNoTv.setText(context.getResources().getString(
				R.string.dialog_cancel));
		actionNoTv.setTypeface(regularTf);
		TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
		titleTv.setTypeface(regularTf);
		titleTv.setText(title);
		TextView actionYesTv = (TextView) dialog.findViewById(R.id.action_yes_tv);
		actionYesTv.setTypeface(regularTf);
		actionYesTv.setText(getResources().getString(
				R.string.dialog_ok));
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
			
				// OK only dismisses the dialog. Nothing retries the connection until the next
				// onResume.
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
}
