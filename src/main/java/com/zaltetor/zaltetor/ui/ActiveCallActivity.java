/*
 * Shows the shared contact list as a fast-scrolling list on the active-call screen. Tapping the
 * surrounding layout closes it and returns RESULT_CANCELED. The contacts are read from
 * SharedAppData.contactList when the screen is created. If that list is empty, no adapter is
 * attached.
 */
package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.contacts.ExampleContactAdapter;
import com.zaltetor.zaltetor.utils.contacts.ExampleContactListView;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.List;

public class ActiveCallActivity extends Activity implements
		AdapterView.OnItemClickListener {

	List<ContactItemInterface> contactList;
	private ExampleContactListView listview;
	LinearLayout activecalllayout;
	private PreferencesProviderWrapper prefProviderWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activecall);
		contactList = SharedAppData.contactList;
		listview = (ExampleContactListView) findViewById(R.id.listview_incalllcard_activecall);
		listview.setFastScrollEnabled(true);
		listview.setOnItemClickListener(this);

		// The adapter is attached only when there are contacts; with an empty list the view has no
		// adapter at all.
		if (contactList.size() > 0) {
			ExampleContactAdapter adapter = new ExampleContactAdapter(
					getApplicationContext(), R.layout.contact_list_item,
					contactList);
			listview.setAdapter(adapter);
		}
		activecalllayout = (LinearLayout) findViewById(R.id.activecalllayout);
		activecalllayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports cancellation to the starting activity before closing.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
