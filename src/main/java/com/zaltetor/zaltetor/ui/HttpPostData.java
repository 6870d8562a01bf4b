/*
 * Runs one GET request off the UI thread and passes the raw response body, unparsed, to the screen
 * that started it. execute takes the URL and then a tag; doInBackground fetches the body for any
 * known tag, and onPostExecute uses the same tag to pick the callback. The tag must fit the
 * constructor used, because only that screen's field is set; "addcreditactivity" and
 * "addcreditbalance" both need the AddcreditActivity one.
 */
package com.zaltetor.zaltetor.ui;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

public class HttpPostData extends AsyncTask<String, String, String> {

	private Context ctx;
	private Checkrate chkrateactivity;
	private String whichActivity;
	private String SetServerString = "";
	private PersonalInformationActivity personalinfoactivity;
	private AddcreditActivity addcreditactivity;
	private TransferCreditActivity transfercredit;

	public HttpPostData(Context applicationContext, Checkrate chkrate) {
		ctx = applicationContext;
		chkrateactivity = chkrate;
	}

	public HttpPostData(Context applicationContext,
			PersonalInformationActivity personalinfo) {
		ctx = applicationContext;
		personalinfoactivity = personalinfo;
	}

	public HttpPostData(Context applicationContext,
			AddcreditActivity addcreditactivity) {
		ctx = applicationContext;
		this.addcreditactivity = addcreditactivity;
	}

	public HttpPostData(Context applicationContext,
			TransferCreditActivity transfercredit) {
		ctx = applicationContext;
		this.transfercredit = transfercredit;
	}

	@Override
	protected String doInBackground(String... uri) {
		// Needs at least two arguments: uri[0] is the URL and uri[1] the tag.
		whichActivity = uri[1];

		if (whichActivity.equals("chkrateactivity")) {
			SetServerString = postData(uri[0]);
		} else if (whichActivity.equals("personalinfo")) {
			SetServerString = postData(uri[0]);
		} else if (whichActivity.equals("addcreditactivity")) {
			SetServerString = postData(uri[0]);
		} else if (whichActivity.equals("addcreditbalance")) {
			SetServerString = postData(uri[0]);
		} else if (whichActivity.equals("transfercreditactivity")) {
			SetServerString = postData(uri[0]);
		}

		// For an unknown tag nothing is fetched and "" is returned on a new task; onPostExecute
		// then calls no callback.
		return SetServerString;
	}

	@Override
	protected void onPostExecute(String result) {

		if (whichActivity.equals("chkrateactivity")) {
			chkrateactivity.checkRateResponse(result);
		} else if (whichActivity.equals("personalinfo")) {

			personalinfoactivity.accountDetailsResponse(result);
		} else if (whichActivity.equals("addcreditactivity")) {
			addcreditactivity.addCreditResponse(result);
		} else if (whichActivity.equals("addcreditbalance")) {
			addcreditactivity.addCreditbalnceResponse(result);
		} else if (whichActivity.equals("transfercreditactivity")) {
			transfercredit.transfer(result);
		}

	}

	/**
	 * Uses the client from MySSLSocketFactory and returns the body through BasicResponseHandler,
	 * which throws for status codes of 300 or above.
	 */
	public String postData(String url) {
		try {

			// create HttpClient to connect server
			HttpClient Client = MySSLSocketFactory.getNewHttpClient();

			try {
				// make GET request to the given URL
				HttpGet httpget = new HttpGet(url);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				SetServerString = Client.execute(httpget, responseHandler);

			} catch (Exception e) {
				// On failure the earlier contents of SetServerString are returned, which are "" on
				// a new task.
				return SetServerString;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return SetServerString;
	}
}
