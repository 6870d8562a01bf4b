/*
 * Static helpers for an Android app: an email format check, one shared alert dialog, connectivity
 * checks, and builders for request URLs on one server. canSend ties these together. It checks each
 * given field for emptiness, then checks for a wifi or mobile connection, and shows the first
 * failing reason through showAlertDialog. The dialog lives in static fields, so callers share the
 * dialog that is currently showing. The URL builders only join encoded arguments into query
 * strings and send nothing.
 */
package com.zaltetor.zaltetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zaltetor.zaltetor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Last dialog built by showAlertDialog. It is checked so that a new dialog is never stacked on
     * one still showing.
     */
    public static AlertDialog alertDialog;
    public static AlertDialog.Builder alertbox;
	public static ProgressDialog progressDialog = null;
	
	
	public static boolean isEmailValid(String email) {
	    boolean isValid = false;
		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(email);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}
			
			
	/**
	 * If a dialog is already showing, the call does nothing, so the second of two quick alerts is
	 * dropped. The dialog cannot be cancelled; only OK closes it.
	 */
	public static void showAlertDialog(String title, String message,
			Context context, final boolean redirectToPreviousScreen) {
		try {
			if (alertDialog == null || !alertDialog.isShowing()) {
				alertbox = new AlertDialog.Builder(context);
				alertbox.setTitle(title);
				alertbox.setMessage(message);
				alertbox.setCancelable(false);
				alertbox.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							// The static field still holds this dialog at click time, because no
							// new one is built while it shows. When redirecting, the context must
							// be an Activity for the cast to work.
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								if (redirectToPreviousScreen) {
									((Activity) context).finish();
								}
							}
						});

				// The field is assigned before show() so that the listener and later calls see
				// this dialog.
				alertDialog = alertbox.create();
				alertDialog.show();
			}
		} catch (Exception exp) {
	
		}
	}

	/**
	 * Returns true if either wifi or mobile reports connected; a missing radio counts as not
	 * connected. Other transports are not looked up.
	 */
	public static boolean checkInternetConn(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Devices without a radio of the given type return null here
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Whether a request can be sent: every field filled in and a connection. If not, the reason
	 * is shown.
	 */
	public static boolean canSend(Context context, String... fields) {
		// The first empty field ends the check with the mandatory-fields message. A null field
		// throws on length().
		for (String field : fields) {
			if (field.length() == 0) {
				showAlertDialog(context.getString(R.string.message), "All fields are Mandatory", context, false);
				return false;
			}
		}
		// This runs only after all fields pass, so the empty-field message takes precedence. The
		// service lookup uses the application context, while the dialog uses the caller's context.
		if (!checkInternetConn(context.getApplicationContext())) {
			showAlertDialog(context.getString(R.string.message), context.getString(R.string.check_net), context, false);
			return false;
		}
		return true;
	}

	/**
	 * Returns 1 only when wifi is connected, and 0 otherwise, even when mobile data is up.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return 1;
		} else {
			return 0;
		}

	}
	/**
	 * Each builder passes every string argument through Uri.encode, so spaces or "&" inside a
	 * value cannot split the query.
	 */
	public static String forgotpwd(String number) {
		String url ="https://sips.telco.example/account/ws/server.php?forgotpassword="+Uri.encode(number);
		return url;
	}
	
	public static String signup(String number, String mailId) {
		String url ="https://sips.telco.example/account/ws/server.php?phone="+Uri.encode(number) +"&email="+Uri.encode(mailId);
		return url;
	}	

	public static String fetchBalance(String number) {
		String url ="https://sips.telco.example/account/ws/server.php?getbalance="+Uri.encode(number);
		return url;
	}	
	
	/**
	 * Builds the same URL as getReceipientUserCode.
	 */
	public static String login(String number) {
		String url ="https://sips.telco.example/account/ws/server.php?indoor="+Uri.encode(number);
		return url;
	}
	public static String accountDetails(String loggeduserid) {	
		String url ="https://sips.telco.example/account/ws/server.php?updateaccount="+Uri.encode(loggeduserid);
		return url;
	}	
	
	
	public static String checkRate(String loggeduserid,String destinationnumber) {	
		String url ="https://sips.telco.example/account/customer/getratecard.php?getrate="+Uri.encode(loggeduserid)+"&destination="+Uri.encode(destinationnumber);
	
	
		return url;
	}	
	
	
	public static String voucherCode(String loggeduserid,String vouchercode) {
		String url ="https://sips.telco.example/account/customer/updatevoucher.php?voucher="+Uri.encode(vouchercode)+"&user="+Uri.encode(loggeduserid);
		return url;
	}
	
	public static String changepin(String loggeduserid, String oldpin,String newpin) {
	
		String url ="https://sips.telco.example/account/ws/server.php?updatepin="+Uri.encode(loggeduserid)+"&oldpin="+Uri.encode(oldpin)+"&newpin="+Uri.encode(newpin);

		return url;
	}	
	
	
	public static String personalinfo(String loggeduserid, String firstname,String lastname,String email,String userphonenumber,String pin) {
		
// The phone number goes under the parameter "phne".
String url ="https://sips.telco.example/account/ws/server.php?updateaccount="+Uri.encode(loggeduserid)+"&firstname="+Uri.encode(firstname)+"&lastname="+Uri.encode(lastname)+"&email="+Uri.encode(email)+"&phne="
+Uri.encode(userphonenumber)+"&pin="+Uri.encode(pin);	

return url;
	}	
	
	/**
	 * The month is zero-padded to two digits. For example, month 3 and year 2024 give
	 * "month=03&year=2024", while month 12 stays "12".
	 */
	public static String accounthistory(int year,int month,String loggeduserid) {
		
			// Month is sent as two digits
			String url ="https://sips.telco.example/account/ws/server.php?month="+(month < 10 ? "0" : "")+month+"&year="+year+"&name="+Uri.encode(loggeduserid);	
				
			return url;
	}
	
	public static String dislayRate(String number) {
		String url ="https://sips.telco.example/account/ws/server.php?rates="+Uri.encode(number);
		return url;
	}
	public static String getReceipientUserCode(String number) {
		String url ="https://sips.telco.example/account/ws/server.php?indoor="+Uri.encode(number);
		return url;
	}
	
	/**
	 * Same layout as voucherCode, with the voucher first and the user second.
	 */
	public static String voucherRecharge(String vouchernumber, String useraccountcode) {
	     String url ="https://sips.telco.example/account/customer/updatevoucher.php?voucher="+Uri.encode(vouchernumber)+"&user="+Uri.encode(useraccountcode);
			return url;
	}
	
	
	/**
	 * amount is encoded as given; nothing here checks that it is numeric.
	 */
	public static String transfercredit(String destinationusercode, String loggedinusercode,String pwd,String amount) {
	     String url ="https://sips.telco.example/account/customer/flashme.php?action=transfer&des="+Uri.encode(destinationusercode)+"&usr="+Uri.encode(loggedinusercode)+
			"&pwd="+Uri.encode(pwd)+"&amt="+Uri.encode(amount);
		return url;
      }
	
}
