/*
 * Shows the stored call history as a list and handles sign-out from the same screen. onResume
 * reloads every record from Database and builds a fresh HistoryAdapter, because the adapter keeps
 * its own copy of the list. A tap stores the record's number in a preference and switches to tab
 * 0; a long press asks before deleting the record and then reloads. Each row shows the caller's
 * name when a contact matches, a short date, the duration as hh:mm:ss and a call-type icon.
 * Sign-out clears the stored login values and restarts at SipHome.
 */
package com.zaltetor.zaltetor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.data.ContactRecord;
import com.zaltetor.zaltetor.data.Database;
import com.zaltetor.zaltetor.data.HistoryRecord;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class HistoryFragment extends BaseFragment {

	public static TabHost mTabHost;
	HistoryAdapter dataAdapter;
	ListView listView;
	ArrayList<HistoryRecord> historyList;
	protected Database mDatabase;
	protected ContactRecord mrecord;
	private PreferencesProviderWrapper prefProviderWrapper;
	ImageView signedout;
	private static final int RECENT_STORE_PERIOD = 604800000;// 7 days
	Date date = null;
	String newdatestr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history, container,
				false);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mDatabase = new Database(getActivity());
		listView = (ListView) rootView.findViewById(R.id.list_history);
		signedout = (ImageView) rootView.findViewById(R.id.signedout);
		// prefProviderWrapper is created in onResume, not here; that is safe because onResume
		// always runs before the view can receive a click.
		signedout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				prefProviderWrapper.setPreferenceBooleanValue(
						"keep_me_logged_in", false);

				logoutapplication();

			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so records written while the fragment was hidden show up when
		// it returns.
		historyList = mDatabase.getAllContacts();

		prefProviderWrapper = new PreferencesProviderWrapper(getActivity());
		displayHistoryList();
	}

	/**
	 * Scans the shared contacts in order and returns the first contact whose numbers contain the
	 * given number as a substring; for example "12345" matches a stored "+4412345". The labelled
	 * break leaves both loops at the first hit. With no match the number itself is returned.
	 */
	public String GetContactName(String number) {
		String contactname = number;
		contacts:
		for (ContactItemInterface item : SharedAppData.contactList) {
			Map<Integer, String> NUMBER_LIST = item.getNumberListForIndex();
			for (Map.Entry<Integer, String> entry : NUMBER_LIST.entrySet()) {
				if (entry.getValue().contains(number)) {

					contactname = item.getItemForIndex();
					break contacts;
				}

			}
		}

		return contactname;

	}

	private void displayHistoryList() {

		// create an ArrayAdapter from the history records
		dataAdapter = new HistoryAdapter(getActivity(),
				R.layout.history_list_item, historyList);

		// set the ArrayAdapter to the ListView
		listView.setAdapter(dataAdapter);

		// Item click( Single )
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {

				// Reads the record from the clicked row rather than from historyList, so it always
				// matches what is displayed.
				HistoryRecord r = (HistoryRecord) parent
						.getItemAtPosition(position);
				String numberToCall = (r.getPhoneNumber());


				// A SIP address such as "123@host" becomes "123"; a number with no "@" passes
				// through whole as array[0].
				String[] array = numberToCall.split("@");


				prefProviderWrapper.setPreferenceStringValue(
						SipManager.CALL_HISTORY_NUMBER_TO_CALL, array[0]);
				// Hands the number over through preferences; the screen on tab 0 is expected to
				// read CALL_HISTORY_NUMBER_TO_CALL.
				mActivity.setCurrentTab(0);

			}
		});

		// Item click ( Longclick )

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Returning true consumes the long press, so the single-click handler does not also
			// fire.
			public boolean onItemLongClick(AdapterView<?> a, View v,
					final int position, long id) {

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						getActivity());
				alt_bld.setTitle("Recent Call");
				alt_bld.setMessage("Are you sure want to Delete it ?");

				alt_bld.setIcon(android.R.drawable.ic_dialog_alert);
				alt_bld.setCancelable(false);
				alt_bld.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Action for 'NO' Button
								dialog.cancel();
							}
						});

				alt_bld.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Action for 'YES' Button

								HistoryRecord r = historyList.get(position);

								mDatabase.deleteContact(r);

								// A new adapter is needed after deleting, since HistoryAdapter
								// copies the records and would keep showing the deleted one.
								historyList = mDatabase.getAllContacts();

								dataAdapter = new HistoryAdapter(
										getActivity(),
										R.layout.history_list_item,
										historyList);

								listView.setAdapter(dataAdapter);

							}
						});

				AlertDialog alert = alt_bld.create();
				try {
					// Any exception from show is ignored, and the long press is still reported as
					// handled.
					alert.show();
				} catch (Exception e) {
				}
				return true;
			}
		});

	}

	/**
	 * Also called from the sign-out click, which has already cleared keep_me_logged_in, so writing
	 * it again leaves the outcome unchanged.
	 */
	public void logoutapplication() {

		prefProviderWrapper.setPreferenceBooleanValue(
				"keep_me_logged_in", false);
		disconnectFromServer();

	}

	private void disconnectFromServer() {
		// Overwrites the saved username, password and account number with "default" rather than
		// removing them.
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.LOGIN_USERNAME_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.LOGIN_PASSWORD_VAL, "default");
		prefProviderWrapper.setPreferenceStringValue(
				SipManager.ACCOUNT_NUMBER_VAL, "default");
		prefProviderWrapper.setPreferenceBooleanValue(
				"has_been_quit", true);
		prefProviderWrapper.setPreferenceBooleanValue(
				"hasTriedOnceActivateAcc", false);

		boolean currently_active = prefProviderWrapper
				.isValidConnectionForIncoming();
		boolean will_be_active = prefProviderWrapper
				.getAllIncomingNetworks().size() > 0;

		// Either branch ends in disconnect(true), so sign-out always returns to SipHome whatever
		// the incoming-network state.
		if (!currently_active && !will_be_active) {
			// Lets finally quit
			disconnect(true);
		} else {
			prefProviderWrapper.setPreferenceBooleanValue(
					"has_been_quit", true);
			disconnect(true);
		}

	}

	private void disconnect(boolean quitApp) {

		if (quitApp) {

			// The same explicit intent is first broadcast and then used to start SipHome after
			// this activity is finished.
			Intent myIntent = new Intent(getActivity(), SipHome.class);
			getActivity().sendBroadcast(myIntent);
			getActivity().finish();
			getActivity().startActivity(myIntent);
		}

	}

	public class HistoryAdapter extends ArrayAdapter<HistoryRecord> {

		private ArrayList<HistoryRecord> historylist;
		private Context context;

		public HistoryAdapter(Context context, int textViewResourceId,
				ArrayList<HistoryRecord> records) {
			super(context, textViewResourceId, records);
			this.context = context;
			// Copies the records, so later changes to historyList are not seen by this adapter.
			this.historylist = new ArrayList<HistoryRecord>();
			this.historylist.addAll(records);
		}

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {

			TextView name, date, callduration;

			ImageView imageview_calltype, arrow;
			CheckBox checkbox;

		}

		/**
		 * Needs an exact match with ContactItem.getNumber and casts every shared entry to
		 * ContactItem; with no match the number is returned unchanged.
		 */
		private String getContactName(String phone) {
			for (int i = 0; i < SharedAppData.contactList.size(); i++) {
				ContactItem item = (ContactItem) SharedAppData.contactList
						.get(i);
				if (item.getNumber().equals(phone)) {
					phone = item.getFullName();
					System.out.println("RET" + phone);
					break;
				}

			}
			return phone;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A null convertView means a new row must be inflated; otherwise the row is reused and
			// its holder comes from the tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.history_list_item, null);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.imageview_calltype = (ImageView) convertView
						.findViewById(R.id.imageView_calltype);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.callduration = (TextView) convertView
						.findViewById(R.id.callduration);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HistoryRecord record = historylist.get(position);

			String phoneNumber = record.getPhoneNumber();
			String[] num1 = phoneNumber.split("@");
			// Drops the part after "@" and a leading "00": "0044123@host" becomes "44123".
			// replaceFirst removes the prefix because the first "00" is at the start.
			if (num1[0].startsWith("00")) {

				phoneNumber = num1[0].replaceFirst("00", "").trim();

			} else {
				phoneNumber = num1[0];
			}

			holder.name.setText(getContactName(phoneNumber));

			String getDate = record.get_date();

			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			// A stored date that is not day/month/year is shown as it is.
			newdatestr = getDate;

			try {
				try {
					// Parses the stored value as dd/MM/yyyy; if that fails, newdatestr keeps the
					// raw stored text.
					date = format.parse(getDate);

					SimpleDateFormat Sdf2 = new SimpleDateFormat("dd/MMM/yy");
					System.out.println("Sdf2 " + Sdf2.format(date).trim());
					String date1 = Sdf2.format(date).trim();
					// Reformats to dd/MMM/yy and cuts at the last "/", which drops the year and
					// leaves day and abbreviated month; the month name follows the default locale.
					int lastindex = date1.lastIndexOf("/");
					if (lastindex != -1) {
						newdatestr = date1.substring(0, lastindex);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

			// Slashes become dashes, so a parsed date shows as dd-MMM and an unparsed one shows
			// with dashes in place of slashes.
			holder.date.setText(newdatestr.replace("/", "-"));

			String callduration = formatDuration(record.get_duration());
			holder.callduration.setText(callduration);

			switch (record.get_callType()) {
			case CallLog.Calls.INCOMING_TYPE:
				holder.imageview_calltype
						.setImageResource(R.drawable.ic_call_incoming_holo_dark);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				holder.imageview_calltype
						.setImageResource(R.drawable.ic_call_outgoing_holo_dark);
				break;
			case CallLog.Calls.MISSED_TYPE:
				holder.imageview_calltype
						.setImageResource(R.drawable.ic_call_missed_holo_dark);
				break;
			// Other call types set no image, so a recycled row keeps the icon it had before.
			default:
				break;
			}

			if (SharedAppData.isHistoryEditable) {
				// INVISIBLE hides the icon but keeps its space, so the row layout does not shift
				// in edit mode.
				holder.imageview_calltype.setVisibility(View.INVISIBLE);
			} else {
				holder.imageview_calltype.setVisibility(View.VISIBLE);
			}

			return convertView;

		}

		/**
		 * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1 h, remainder
		 * 125, 2 min, 5 s, so "01:02:05". Hours of 100 or more print three or more digits.
		 */
		private String formatDuration(long secs) {

			int hr = (int) (secs / 3600);
			int rem = (int) (secs % 3600);
			int mn = rem / 60;
			int sec = rem % 60;
			String hrStr = (hr < 10 ? "0" : "") + hr;
			String mnStr = (mn < 10 ? "0" : "") + mn;
			String secStr = (sec < 10 ? "0" : "") + sec;

			return hrStr + ":" + mnStr + ":" + secStr;

		}

	}

}
