/*
 * Shows the logged-in user's call records one month at a time, fetched over HTTP as JSON. The year
 * and the 1-based month on screen are held in presentyear and presentmonth. The previous and next
 * buttons step these fields, with rollover into the next or previous year, relabel the header and
 * start a new fetch. AccountHistoryAsynk shows a blocking progress dialog and parses the reply on
 * a background thread into its own list. Back on the main thread it swaps that list into
 * recentslist and rebuilds the adapter. onResume fetches only when the cached list is empty and a
 * connection is present.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.accounthistory.CustomListAdapter;
import com.zaltetor.zaltetor.accounthistory.Recents;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.models.ConnectionDetector;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.Utils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountHistoryActivity extends Activity implements View.OnClickListener {
	Intent intent;
	String monthString;
	TextView tv_month;
	/**
	 * Year and 1-based month of the history being shown; onClick wraps the month so it stays
	 * within 1..12.
	 */
	int presentyear, presentmonth;
	LinearLayout ll_next;
	LinearLayout ll_previous;
	PreferencesProviderWrapper prefProviderWrapper;
	String loggeduserid;
	ProgressDialog progressDialog;
	String url;
	private CustomListAdapter adapter;
	ListView list_history;
	/**
	 * Raw body of the latest reply, written from the background thread.
	 */
	String SetServerString = "";
	/**
	 * Records behind the list view; onPostExecute replaces the reference with the task's own list
	 * after each fetch.
	 */
	private List<Recents> recentslist = new ArrayList<Recents>();
	Boolean isInternetPresent = false;
	public ConnectionDetector connectiondetector;

	String formattedDate;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_history);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greycolor));
		}
		list_history = (ListView) findViewById(R.id.list_history);
		Calendar c = Calendar.getInstance();

		presentyear = c.get(Calendar.YEAR);
		presentmonth = c.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so one is added. For example, March is read as 2 and stored
		// as 3, and its name is then looked up at index 3 - 1 = 2.
		presentmonth = presentmonth + 1;

		DateFormatSymbols dfs = new DateFormatSymbols();
		monthString = dfs.getMonths()[presentmonth - 1];

		prefProviderWrapper = new PreferencesProviderWrapper(this);
		loggeduserid = prefProviderWrapper.getPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL, "");

		adapter = new CustomListAdapter(this, recentslist);
		LinearLayout ll_previous = (LinearLayout) findViewById(R.id.ll_previous);
		ll_previous.setOnClickListener(this);
		LinearLayout ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_next.setOnClickListener(this);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setText(monthString + ", " + presentyear);
		list_history.setAdapter(adapter);
		connectiondetector = new ConnectionDetector(getApplicationContext());

	}

	@Override
	protected void onResume() {
		// Checked on every resume. Offline, a toast is shown and any cached records stay on
		// screen.
		isInternetPresent = connectiondetector.isConnectingToInternet();
		if (isInternetPresent) {
			// An empty list means nothing has loaded yet, or the month had no records, so a fetch
			// runs. Otherwise the cached records are shown again without a network call.
			if (recentslist.size() == 0) {
				getAccountHistory(presentyear, presentmonth, loggeduserid);
			} else {
				adapter = new CustomListAdapter(this, recentslist);
				list_history.setAdapter(adapter);
			}

		} else {

			Toast.makeText(getApplicationContext(), "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	/**
	 * Builds the request URL from the year, month and user, then starts a new task; every call,
	 * including each button tap, starts its own task.
	 */
	private void getAccountHistory(int presentyear2, int presentmonth2, String loggeduserid2) {

		url = Utils.accounthistory(presentyear2, presentmonth2, loggeduserid2);
		new AccountHistoryAsynk().execute(url);
	}

	private void showLoading() {
		// Indeterminate and not cancelable, so the screen stays blocked until onPostExecute
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "", "Please wait call history loading", true);
		progressDialog.setCancelable(false);

	}

	public void accountHistoryResponse(String calledstation, String starttime, String stoptime, String sessiontime,
			String sessionbill) {
		progressDialog.dismiss();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebinds a fresh adapter over the current records after a configuration change.
		adapter = new CustomListAdapter(this, recentslist);
		list_history.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_previous:
			// Steps back one month. Month 1 of year Y becomes month 12 of year Y-1; otherwise only
			// the month drops.
			presentmonth = presentmonth - 1;
			if (presentmonth == 0) {
				presentmonth = 12;
				presentyear = presentyear - 1;
				DateFormatSymbols dfs = new DateFormatSymbols();
				monthString = dfs.getMonths()[presentmonth - 1];
				tv_month.setText(monthString + ", " + presentyear);
			} else {
				DateFormatSymbols dfs = new DateFormatSymbols();
				monthString = dfs.getMonths()[presentmonth - 1];
				tv_month.setText(monthString + ", " + presentyear);
			}
			// Fetches the newly selected month; no connectivity check is made here.
			getAccountHistory(presentyear, presentmonth, loggeduserid);
			break;

		case R.id.ll_next:
			// Steps forward one month. Month 12 of year Y becomes month 1 of year Y+1.
			presentmonth = presentmonth + 1;
			System.out.println("<<<presendmonth" + presentmonth);
			if (presentmonth == 13) {
				presentmonth = 1;
				presentyear = presentyear + 1;
				DateFormatSymbols dfs = new DateFormatSymbols();
				monthString = dfs.getMonths()[presentmonth - 1];
				tv_month.setText(monthString + ", " + presentyear);
			} else {
				DateFormatSymbols dfs = new DateFormatSymbols();
				monthString = dfs.getMonths()[presentmonth - 1];
				tv_month.setText(monthString + ", " + presentyear);
			}
			getAccountHistory(presentyear, presentmonth, loggeduserid);

			break;

		default:
			break;
		}

	}

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat outputformat = new SimpleDateFormat("MMM-dd hh:mm:ss aa");
	Date date2 = null;
	String output = null;

	public class AccountHistoryAsynk extends AsyncTask<String, String, String> {
		/**
		 * Records parsed by this task; it stays null until a reply has been received.
		 */
		List<Recents> list;
		// Set on a failed fetch; the message is shown once the task is back on the main thread.
		boolean failed;

		@Override
		protected String doInBackground(String... params) {

			// Results travel through list and failed rather than the return value, so the task's
			// result is always null.
			postData(params[0]);
			return null;
		}

		private void postData(String params) {
			HttpClient Client = null;
			try {
				// If the client cannot be built, the method returns with list still null and
				// failed unset.
				Client = MySSLSocketFactory.getNewHttpClient();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				HttpGet httpget = new HttpGet(params);

				// Here we create a response handler
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws for a status of 300
				// or above; the outer catch handles that case.
				SetServerString = Client.execute(httpget, responseHandler);
				// A string is returned by sending the HTTPGet request
				// Now we parse this string using Json
				list = new ArrayList<Recents>();
				try {
					// The reply must be a JSON array of objects carrying calledstation, starttime,
					// stoptime, sessionbill and an integer sessiontime.
					JSONArray jarray = new JSONArray(SetServerString);

					System.out.println("Json Length" + jarray.length());
					// Use loop to get the call records present in the Json
					// array
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						Recents recents = new Recents();
						recents.setCalledstation(object.getString("calledstation"));
						recents.setStarttime(object.getString("starttime"));
						recents.setStoptime(object.getString("stoptime"));
						recents.setSessionbill(object.getString("sessionbill"));
						// convert seconds
						int seconds = object.getInt("sessiontime");
						int h = seconds / 3600;
						int m = (seconds / 60) % 60;
						int s = seconds % 60;

						System.out.println("<<-----hh:mm:ss" + h + ":" + m + ":" + s);
						recents.setSessiontime(h + ":" + m + ":" + s);
						list.add(recents);

					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Could Not connect To Server");
					progressDialog.dismiss();
					failed = true;
				}
			} catch (Exception e) {
				// Network or HTTP errors land here; if execute threw, list was never created and
				// stays null.
				failed = true;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog exists before any
			// background work starts.
			showLoading();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Clearing first means a null list, when no reply was received, leaves an empty screen
			// rather than the previous month's records.
			recentslist.clear();
			if (list != null) {
				recentslist = list;
			}
			progressDialog.dismiss();
			adapter = new CustomListAdapter(AccountHistoryActivity.this, recentslist);
			list_history.setAdapter(adapter);
			// The toast comes after the list is rebound, so a failed fetch still replaces the old
			// month's rows.
			if (failed) {
				Toast.makeText(getApplicationContext(), "Can't Connect To server", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

}
