/*
 * Feeds a list view with call-history rows, each showing the called number (or a matching
 * contact's full name), the session bill rounded to cents, a reformatted start time and the
 * session time. The constructor copies the given items into a second list that stays whole. filter
 * clears and refills the caller's list from that copy, so the caller's list changes on each filter
 * call. Contact lookup reads the shared contact list in SharedAppData.
 */
package com.zaltetor.zaltetor.accounthistory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<Recents> recentItems = null;
	/**
	 * Unfiltered snapshot taken at construction; filter always rebuilds recentItems from this,
	 * never from the current, possibly filtered, list.
	 */
	private ArrayList<Recents> arraylist;
	private int lastPosition = -1;
	/**
	 * Start times must be in year-month-day 24-hour form; outputformat gives abbreviated month,
	 * day, 12-hour time and AM/PM marker. date2 and output are scratch fields reused by every
	 * getView call.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat outputformat = new SimpleDateFormat("MMM-dd hh:mm:ss aa");
	Date date2 = null;
	String output = null;
	
	
	public CustomListAdapter(Activity activity, List<Recents> recentItems) {
		this.activity = activity;
		this.recentItems = recentItems;
		this.arraylist = new ArrayList<Recents>();
		this.arraylist.addAll(recentItems);
	}

	@Override
	public int getCount() {
		return recentItems.size();
	}

	@Override
	public Object getItem(int location) {
		return recentItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	// Returns the contact name for the number, or the number itself if no contact matches.
	private String getContactName(String number1) {
		// Linear scan where the first exact string match wins, so a number formatted differently
		// from the contact's never matches. Every entry is cast to ContactItem.
		for (int i = 0; i < SharedAppData.contactList.size(); i++) {
			ContactItemInterface item = SharedAppData.contactList.get(i);

			ContactItem contactItem = (ContactItem) item;

			if (contactItem.getNumber().equals(number1)) {
				String ret = contactItem.getFullName();
				System.out.println("RET at incall Activity" + ret);
				
				number1 = ret;

				break;

			}

		}

		return number1;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A recycled row view is reused as is, and every field below is overwritten.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.account_history_row, null);

		TextView number = (TextView) convertView.findViewById(R.id.number);
		TextView deduction = (TextView) convertView.findViewById(R.id.deduction);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView callduration = (TextView) convertView
				.findViewById(R.id.callduration);

		// getting recents data for the row
		Recents m = recentItems.get(position);

		number.setText(getContactName(m.getCalledstation()));

		// A missing or non-numeric bill is logged and shows no charge.
		try {
			String sessionbill = m.getSessionbill();
			double balance = Double.parseDouble(sessionbill);
			// Rounds to cents, e.g. "12.345" gives 1234.5, rounded 1235, so 12.35 and "($12.35)";
			// a bill of 12.30 prints as "($12.3)" because the double is shown without trailing
			// zeros.
			double baln = Math.round(balance * 100.0) / 100.0;
			deduction.setText("($" + baln + ")");

		} catch (Exception e) {
			e.printStackTrace();
			deduction.setText("");
		}
		
	
		System.out.println("GEt Start Time" + m.getStarttime());
		String startime = m.getStarttime();
		

		try {
			date2 = df.parse(startime);
			output = outputformat.format(date2);
			// The output pattern's only dash sits between month and day, so this turns it into a
			// space.
			output = output.replace("-", " ");
			
			
			System.out.println("Output" + output);
		} catch (ParseException e) {
			e.printStackTrace();
			// A start time in another form is shown as it is.
			output = startime;
		}

		date.setText(output);
		callduration.setText(m.getSessiontime());

		return convertView;
	}
	/**
	 * Matches a case-insensitive substring of the raw called-station number, not the contact name
	 * shown; empty text restores every item. charText must not be null.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		recentItems.clear();
		if (charText.length() == 0) {
			recentItems.addAll(arraylist);
		} else {
			for (Recents m : arraylist) {
				if (m.getCalledstation().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					recentItems.add(m);
				}
			}
		}
		// Redraws the list from the refilled recentItems.
		notifyDataSetChanged();
	}

}
