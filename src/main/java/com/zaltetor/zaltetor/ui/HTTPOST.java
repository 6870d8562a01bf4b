/*
 * Runs one server request off the UI thread and hands a single extracted string back to the screen
 * that started it. The caller passes two strings to execute: the URL, then a tag naming the
 * operation. doInBackground fetches the body through postData, parses it as a JSON object and
 * takes one field chosen by the tag, or an error text if parsing fails. onPostExecute reads the
 * same tag, kept in whichActivity, to pick the callback. The tag must fit the screen given to the
 * constructor, because only that screen's field is set.
 */
package com.zaltetor.zaltetor.ui;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPOST extends AsyncTask<String, Integer, String> {

	/**
	 * Holds the latest raw response body; postData writes it directly and also returns it.
	 */
	String SetServerString = "";
	Context ctx;
	Forgotpwdactivity forgotpwdactivity;
	Login loginactivity;
	HttpResponse response;
	String responseString;
	/**
	 * Set in doInBackground and read again in onPostExecute, so it is the only link between the
	 * background step and the UI-thread step.
	 */
	String whichActivity;
	private JSONObject jobject;
	private String finalresult;
	ChangePinActivity changepinactivity;
	NumpadFragment numpadfragment;
	private VoucherActivity voucheractivity;
	private TransferCreditActivity transfercredit;
	String balance;
	SignupActivity signupactivity;
	JSONArray jarray;

	/**
	 * Each constructor fills exactly one screen field; the tag passed later to execute decides
	 * which callback is used, so the two must agree.
	 */
	public HTTPOST(Context applicationContext, Forgotpwdactivity forgotpwd) {
		ctx = applicationContext;
		forgotpwdactivity = forgotpwd;
	}

	public HTTPOST(Context applicationContext, Login loginactivity) {
		ctx = applicationContext;
		this.loginactivity = loginactivity;
	}

	public HTTPOST(Context applicationContext, ChangePinActivity changepin) {
		ctx = applicationContext;
		changepinactivity = changepin;
	}

	public HTTPOST(Context applicationContext, VoucherActivity voucheractivity) {
		ctx = applicationContext;
		this.voucheractivity = voucheractivity;
	}

	public HTTPOST(Context applicationContext, TransferCreditActivity transfer) {
		ctx = applicationContext;
		transfercredit = transfer;
	}

	public HTTPOST(Context applicationContext, SignupActivity signup) {
		ctx = applicationContext;
		signupactivity = signup;
	}

	public HTTPOST(Context applicationContext, NumpadFragment numpad) {
		ctx = applicationContext;
		numpadfragment = numpad;
	}

	@Override
	protected String doInBackground(String... uri) {
		// uri[0] is the URL and uri[1] the tag, so execute needs at least two arguments.
		whichActivity = uri[1];

		if (whichActivity.equals("forgotpwdactivity")) {
			SetServerString = postData(uri[0]);
			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("mypassword");
			} catch (JSONException e) {
				finalresult = "Please try again";
				e.printStackTrace();
			}

		} else if (whichActivity.equals("signupactivity")) {
			SetServerString = postData(uri[0]);
			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("password");
			} catch (JSONException e) {
				finalresult = "Please try again";
				e.printStackTrace();
			}

		} else if (whichActivity.equals("numpadfragment")) {

			SetServerString = postData(uri[0]);

			// If anything here throws, finalresult keeps its previous value, which is null on a
			// new task, and that value goes to balanceResponse.
			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("credit");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (whichActivity.equals("numpadrate")) {

			SetServerString = postData(uri[0]);

			try {
				JSONObject jobj = new JSONObject(SetServerString);
				// These lookups discard their results but still throw JSONException when "time" or
				// "Cost" is missing, sending the response to the error branch.
				jobj.getString("time");
				String des = jobj.getString("Destination");
				jobj.getString("Cost");
				// only the destination is passed on
				finalresult = des;
			} catch (JSONException e) {
				finalresult = "Please try again";
				e.printStackTrace();
			}

		} else if (whichActivity.equals("loginactivity")
				|| whichActivity.equals("voucheractivity")
				|| whichActivity.equals("transfercredit")) {
			// Login, recipient lookup and credit transfer share one reply shape, so all three take
			// the "username" field.
			SetServerString = postData(uri[0]);
			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("username");
			} catch (JSONException e) {
				finalresult = "Can't Connect to Server";
				e.printStackTrace();
			}

		} else if (whichActivity.equals("changepinactivity")) {
			SetServerString = postData(uri[0]);

			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("status");
			} catch (JSONException e) {
				finalresult = "Can't connect to server";
				e.printStackTrace();
			}

		} else if (whichActivity.equals("voucher")) {
			SetServerString = postData(uri[0]);

			try {
				jobject = new JSONObject(SetServerString);
				finalresult = jobject.getString("status");
			} catch (JSONException e) {
				finalresult = "Can't connect to server";
				e.printStackTrace();
			}
		}

		// For a tag that matches no branch nothing is fetched and finalresult stays null.
		return finalresult;
	}

	@Override
	protected void onPostExecute(String result) {

		// Runs on the UI thread, so the callbacks below may update views. "voucheractivity" and
		// "voucher" both need the VoucherActivity constructor, and "numpadrate" and
		// "numpadfragment" both need the NumpadFragment one.
		if (whichActivity.equals("forgotpwdactivity")) {
			forgotpwdactivity.forgotpwdresponse(result);
		} else if (whichActivity.equals("signupactivity")) {
			signupactivity.signupresponse(result);
		} else if (whichActivity.equals("loginactivity")) {
			loginactivity.loginresponse(result);
		} else if (whichActivity.equals("voucheractivity")) {
			voucheractivity.receipientResponse(result);
		} else if (whichActivity.equals("voucher")) {
			voucheractivity.voucherResponse(result);
		} else if (whichActivity.equals("transfercredit")) {
			transfercredit.transferCredit(result);
		} else if (whichActivity.equals("changepinactivity")) {
			changepinactivity.changePinResponse(result);
		} else if (whichActivity.equals("numpadrate")) {

			numpadfragment.checkRateResponse(result);

		} else if (whichActivity.equals("numpadfragment")) {
			numpadfragment.balanceResponse(result);
		} else if (whichActivity.equals("settingsfragment")) {
			// Expects result to be a JSON array of call records; each record's five fields are
			// read and printed. Any parse or lookup failure is caught and printed, and later
			// records are skipped.
			try {
				JSONArray jarray = new JSONArray(result);
				for (int i = 0; i < jarray.length(); i++) {

					JSONObject object = jarray.getJSONObject(i);
					
					String calledstation = object.getString("calledstation");
					
					String starttime = object.getString("starttime");
					
					String stoptime = object.getString("stoptime");
					
					String sessiontime = object.getString("sessiontime");
					
					String sessionbill = object.getString("sessionbill");
					System.out.println("<----REsponse"+calledstation+starttime+stoptime+sessiontime+sessionbill);
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			

		}
		super.onPostExecute(result);
	}

	/**
	 * Sends an HTTP GET despite the method name, using the client built by MySSLSocketFactory.
	 * BasicResponseHandler returns the body as a string and throws for status codes of 300 or
	 * above.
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
				// If the request fails, the previous contents of SetServerString are returned: ""
				// on a new task, or an earlier body if one was stored.
				return SetServerString;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return SetServerString;
	}

}
