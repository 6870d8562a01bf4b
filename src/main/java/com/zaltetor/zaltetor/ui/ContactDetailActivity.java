/*
 * Shows one contact's phone numbers, chosen from the shared contact list by name, with the
 * contact's name and a rounded picture. Tapping a number does not dial here: it writes the number
 * and a flag to preferences and finishes, and `ContactsFragment.onResume` reads the flag later.
 * The SIP service is bound in `onResume` and unbound in `onDestroy`. `placeCallWithOption` and
 * `placePluginCall` use that binding to call through the last active account or through a call
 * handler plugin.
 */
package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.ISipService;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.api.SipProfile;
import com.zaltetor.zaltetor.model.RoundedCornersDrawable;
import com.zaltetor.zaltetor.utils.CallHandlerPlugin;
import com.zaltetor.zaltetor.utils.Log;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.contacts.ContactDetailAdapter;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailActivity extends Activity {
    List<String> rowItems;
    private ISipService service;
    private PreferencesProviderWrapper prefProviderWrapper;

    Button btn_call, btn_rejoinder;
    ListView listView;

    /**
     * Columns read from the account table; `SipProfile(c)` builds an account from a row shaped
     * like this.
     */
    private static final String[] ACC_PROJECTION = new String[] {
            "id",
            "display_name",
            "wizard"
    };

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.contact_detail);
		
		prefProviderWrapper =
				new PreferencesProviderWrapper(this);
	  
	  Intent intent = getIntent();
	  // The extras come from `ContactsFragment`: "numberlist" maps phone type codes to numbers and
	  // "name" is the display name used to find the contact.
	  HashMap<Integer,String> numberList = (HashMap<Integer, String>) intent.getSerializableExtra("numberlist");
	  String name =  intent.getExtras().getString("name");
	  
	  // `getContact` returns the first shared contact whose name equals this one, or null when
	  // none does.
	  ContactItemInterface item = getContact(name);
	  
	  // Each row reads "Label: number", and rows follow the map's iteration order, not the type
	  // order.
	  rowItems = new ArrayList<String>();
	   // Keys are the phone number type codes
	   for (Map.Entry<Integer, String> entry : numberList.entrySet()) {
		    switch (entry.getKey())
		    {
		      // Home, mobile and work numbers get their own labels; every other type is listed as
		      // "Other".
		      case Phone.TYPE_HOME:
		    	  rowItems.add("Home: "+entry.getValue());
		      break;
		      case Phone.TYPE_MOBILE:
		    	  rowItems.add("Mobile: "+entry.getValue());
		   	  break;
		      case Phone.TYPE_WORK:
		    	  rowItems.add("Work: "+entry.getValue());
		       break;
		      default:
		    	  rowItems.add("Other: "+entry.getValue());
		    	  break;
		    }
		}
	   listView = (ListView) findViewById(R.id.list_numbers);
       ContactDetailAdapter adapter = new ContactDetailAdapter(this, R.layout.contactdetail_list_item, rowItems);
       listView.setAdapter(adapter);
       
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


           public void onItemClick(AdapterView<?> parent,
                                   View view, int position, long id) {
        	   // Splitting on ": " takes the number back out of the row text, so the labels above
        	   // must keep that separator.
        	   String[] selected_row = rowItems.get(position).split(": ");
        	   String numberToCall = selected_row[1];
       			// Example: "Mobile: 0049 170 1234" gives "0049 170 1234", then "00491701234" once
       			// the spaces go, then "491701234" once the leading "00" goes.
       			numberToCall = numberToCall.replace(" ", "");
	        	// `replaceFirst` takes a regex, but "00" has no special characters, so only the
	        	// leading two zeros are removed.
	        	if (numberToCall.startsWith("00")) {
				 	   numberToCall = numberToCall.replaceFirst("00", "");
				}
	        	// Both values must be stored before `finish()`, because the screen underneath
	        	// reads them when it resumes.
	        	prefProviderWrapper.setPreferenceBooleanValue(SipManager.FROM_CONTACT_DETAIL_ACTIVITY, true);
			 	prefProviderWrapper.setPreferenceStringValue(SipManager.CALL_HISTORY_NUMBER_TO_CALL, numberToCall);
			 	finish();
               
           }
       });
       
       TextView contact_name	= (TextView) findViewById(R.id.contact_name);
       contact_name.setText(item.getItemForIndex());
       ImageView contact_pic	= (ImageView) findViewById(R.id.contact_pic);
       RoundedCornersDrawable drawable = new RoundedCornersDrawable(getResources(), item.getImageForIndex());
       contact_pic.setImageDrawable(drawable);
       
       
	}
	
	
	/**
	 * This is a linear search by exact name, so for duplicate names the first match in the list
	 * wins.
	 */
	private ContactItemInterface getContact (String name){
		for (int i=0; i < SharedAppData.contactList.size(); i++)
		{
			if(SharedAppData.contactList.get(i).getItemForIndex().equals(name))
				return SharedAppData.contactList.get(i);
		}
		return null;
	}
	
	
	
	/**
	 * `service` is non-null only while bound, and both call paths check it before use.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = ISipService.Stub.asInterface(binder);
		}
		
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Setting the package limits the bind to this app's service, and `BIND_AUTO_CREATE` starts
	  // the service if it is not running.
	  bindService(new Intent("com.zaltetor.zaltetor.service.SipService").setPackage(getPackageName()), connection,Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onDestroy() {
		try {
			// `unbindService` throws when the connection is not bound; that case is logged and
			// otherwise ignored.
			unbindService(connection);
		}catch(Exception e) {
			Log.w("ContactInfoDetail", "Unable to un bind", e);
		}
 		super.onDestroy();
	}
	
	/**
	 * Does nothing when the service is unbound or the number is empty. Otherwise it takes an
	 * account id from the active accounts and asks the service to place the call.
	 */
	private void placeCallWithOption(String numberTo) {
		if (service != null) {
		String regStatus = "CONNECTED";
		Long accountToUse = -1L;
		
		//Query the DB to get accountID and then make call to that account
		final Cursor c = getContentResolver().query(
				SipProfile.ACCOUNT_URI, 
				ACC_PROJECTION, 
				"active=?", 
				new String[] {"1"}, 
				null
		);
		
		if(c != null) {
			try {
				// Each row overwrites `accountToUse`, so the last active account wins; with zero
				// rows it stays -1.
				if(c.getCount() > 0) {
					try {
						if(c.moveToFirst()) {
							do {
								SipProfile acc = new SipProfile(c);
								accountToUse = acc.id;
							} while (c.moveToNext());
						}
					} catch (Exception e) {
						Log.e("ContactInfoDetail", "Error on looping over sip profiles", e);
					}
				}
			} finally {
	        	// The cursor is closed in `finally`, even when reading a profile throws.
	        	c.close();
	    	}	 
		}

		if(!numberTo.equals("")) {
			// Let the main service do the logic of making the appropriate call 
			if(accountToUse >= 0) {
		        // Start a new call
		        try {
		        	if (regStatus.equals("CONNECTED")) {
		        		// Passing null options lets the service choose how to place the call on
		        		// that account.
		        		service.makeCallWithOptions(numberTo, accountToUse.intValue(), null);
		        	}else{
						Toast.makeText(this, "Account not registered ", Toast.LENGTH_SHORT).show();
						
					}
		        } catch (RemoteException e) {
		            Log.e("ContactInfoDetail", "Service can't be called to make the call");
		        }
			} else if (accountToUse != -1){ // IF accountToUse == -1 Then nothing selected so cannot make a call
				CallHandlerPlugin ch = new CallHandlerPlugin(this);
		        ch.loadFrom(accountToUse, numberTo, new CallHandlerPlugin.OnLoadListener() {
					
					@Override
					public void onLoad(CallHandlerPlugin ch) {
						placePluginCall(ch);
					}
				});
			}
		}
		}
	}
	

	private void placePluginCall(CallHandlerPlugin ch) {
		try {
		    String nextExclude = ch.getNextExcludeTelNumber();
		    // The service is told to ignore the excluded number before the plugin's pending intent
		    // is sent, so the order of these two steps matters.
		    if(service != null && nextExclude != null) {
		    	try {
                    service.ignoreNextOutgoingCallFor(nextExclude);
                } catch (RemoteException e) {
                    Log.e("ContactInfoDetail", "Impossible to ignore next outgoing call", e);
                }
		    }
			ch.getIntent().send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("ContactInfoDetail", "Pending intent cancelled", e);
		}
	}
	
	
    /**
     * Example: "+491701234" becomes "00491701234"; the plus is escaped because `replaceFirst`
     * treats its pattern as a regex.
     */
    private String updateNumber(String numberToCall) {
    	if (numberToCall.startsWith("+"))
    		numberToCall = numberToCall.replaceFirst("\\+","00");
		return numberToCall;
	}
    
}
