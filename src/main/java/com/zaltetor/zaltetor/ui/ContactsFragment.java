/*
 * Lists the shared contacts, filters them by name from a search box in a background task, and
 * opens `ContactDetailActivity` with a contact's numbers when a row is tapped. `inSearchMode` and
 * `filterList` decide which list a tapped position indexes, so they must match the adapter shown.
 * `onTextChanged` stores the lowercased query and cancels any running search; `afterTextChanged`
 * then starts a new one. The sign-out icon clears the stored login and restarts `SipHome`.
 * `onResume` acts on the flag that the detail screen leaves behind.
 */
package com.zaltetor.zaltetor.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.api.SipManager;
import com.zaltetor.zaltetor.model.ContactItem;
import com.zaltetor.zaltetor.utils.PreferencesProviderWrapper;
import com.zaltetor.zaltetor.utils.contacts.ExampleContactAdapter;
import com.zaltetor.zaltetor.utils.contacts.ExampleContactListView;
import com.zaltetor.zaltetor.utils.contacts.SharedAppData;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactsFragment extends BaseFragment implements
TextWatcher, AdapterView.OnItemClickListener{

	private static final String THIS_FILE = "com.zaltetor.zaltetor.ContactsFragment";
	/**
	 * `contactList` is the shared list object itself, while `filterList` holds the results of the
	 * last finished search.
	 */
	List <ContactItemInterface> contactList, filterList;
	private ExampleContactListView listview;
	ImageView iv_signout;
	private EditText searchBox;
	private PreferencesProviderWrapper prefProviderWrapper;
	private String searchString;
	private Object searchLock = new Object();
	/**
	 * Set by the search task; while true, tapped positions are read from `filterList` instead of
	 * `contactList`.
	 */
	boolean inSearchMode = false;
    //Last running search task
    private ContactSearch_task curSearchTask = null;

	public ContactsFragment() {
		filterList = new ArrayList<ContactItemInterface>();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
	    final View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

	    contactList = SharedAppData.contactList;
	    
	    // The screen is locked to portrait.
	    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //To disable landscape mode	    
	    

	    listview = (ExampleContactListView) rootView.findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
	    listview.setOnItemClickListener(this);     
                
       
	             
	    iv_signout =(ImageView) rootView.findViewById(R.id.iv_signout);
	    iv_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// `prefProviderWrapper` is created in `onResume`, which runs before the user can
            	// tap the icon.
            	prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", false);
				logoutapplication();                
            }
        });

	    // With an empty contact list no adapter is set, so the list stays blank.
	    if (contactList.size()>0){
	    	ExampleContactAdapter adapter = new ExampleContactAdapter(getActivity(), R.layout.contact_list_item, contactList);
	    	listview.setAdapter(adapter);
	    }
	    
	    searchBox = (EditText) rootView.findViewById(R.id.input_search_query);
        searchBox.addTextChangedListener(this);
        
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/OpenSans-Light.ttf");
        searchBox.setTypeface(tf);
	    
	    return rootView;
          
	}
	
	
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id){
		List <ContactItemInterface> searchList;
		
			
		// The list chosen here must be the one behind the current adapter, or the position points
		// at the wrong contact.
		if(inSearchMode)
			searchList = filterList;
		else
			searchList = contactList;
		
		// A touch whose x is above -1 and below 45 counts as a tap on the picture and also shows a
		// toast with the number; both branches open the same detail screen.
		float x = listview.getScroller().getLastTouchDownEventX();
        if (x < 45.0f && x>-1 ){
        	
        	Map<Integer, String> NUMBER_LIST = searchList.get(position).getNumberListForIndex();
        
        	 Toast.makeText(getActivity(), "User image is clicked ( "+searchList.get(position).getNumberForIndex()+")", Toast.LENGTH_SHORT).show();
        	 for (Map.Entry<Integer, String> entry : NUMBER_LIST.entrySet()) {
        		    System.out.println("<<-->>" + entry.getKey() + "/" + entry.getValue());
        	 }
        	 
			 Intent myIntent = new Intent(getActivity(), ContactDetailActivity.class);
			 // The cast to `HashMap` lets the map travel as a `Serializable` extra; it only holds
			 // if the contact's map really is a `HashMap`.
			 myIntent.putExtra("numberlist",(HashMap<Integer, String>) searchList.get(position).getNumberListForIndex());
			 myIntent.putExtra("name",searchList.get(position).getItemForIndex());
			 startActivity(myIntent);
        	
        	
        }else{
			 Map<Integer, String> NUMBER_LIST = searchList.get(position).getNumberListForIndex();
			 
	        	for (Map.Entry<Integer, String> entry : NUMBER_LIST.entrySet()) {
	        		    System.out.println("<<-->>" + entry.getKey() + "/" + entry.getValue());
	        	}
				 Intent myIntent = new Intent(getActivity(), ContactDetailActivity.class);
				 myIntent.putExtra("numberlist",(HashMap<Integer, String>) searchList.get(position).getNumberListForIndex());
				 myIntent.putExtra("name",searchList.get(position).getItemForIndex());
				 startActivity(myIntent);
     	
        }  

	}
	
	//The background search task
    private class ContactSearch_task extends AsyncTask<String, Void, String> {
        // Filled in the background and made filterList only in onPostExecute, so the list behind
        // a shown adapter is never changed under it.
        private List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();

        @Override
        protected String doInBackground(String... params) {

         // The keyword is already lowercased and is matched against the lowercased full name, so
         // the match ignores case. Example: "an" matches both "Anna" and "Jordan".
         String keyword = params[0];
         
         // An empty keyword turns search mode off and leaves `found` empty, so the full list is
         // restored below.
         inSearchMode = (keyword.length() > 0);
         
         if(inSearchMode) {
        	 for ( ContactItemInterface obj : contactList) {
            	
        		
        		// The cast assumes every shared contact is a `ContactItem`.
        		ContactItem  objLoc = (ContactItem) obj;
        		
        		if(objLoc.getFullName().toLowerCase().indexOf(keyword) > -1 ){
                	found.add(obj);
                }
                
              	
             }
             
         }
        return null;
        }
        
        @Override
        protected void onPostExecute(String results)
        {
        	super.onPostExecute(results);
        	// Runs on the UI thread, so the results list is swapped in only here, just before the
        	// adapter that shows it.
        	filterList = found;
        	
        	if(inSearchMode)
        	{
             // Each search gets a new adapter over its own results instead of changing the old
             // one.
             ExampleContactAdapter  adapter = new ExampleContactAdapter(getActivity(), R.layout.contact_list_item, filterList);
             adapter.setInSearchMode(true);
             listview.setInSearchMode(true);
             listview.setAdapter(adapter);
        	}else {
        		if (contactList.size()>0){
        			 try{
        			    	ExampleContactAdapter adapter = new ExampleContactAdapter(getActivity(), R.layout.contact_list_item, contactList);
        			    	adapter.setInSearchMode(false);
        			    	listview.setAdapter(adapter);
        			    }catch(Exception e){
        			    	System.out.println("Exception aayi re");
        			    	e.printStackTrace();
        			    }
        		}
        		// Search mode on the list view is turned off even when there are no contacts to
        		// show.
        		listview.setInSearchMode(false);
        	}
            
        }
      
        
    }
    
    
	@Override
	public void afterTextChanged(Editable s) {
		
		// A cancelled `AsyncTask` skips `onPostExecute`, so only the newest search updates the
		// list.
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED){
			try{
				curSearchTask.cancel(true);
					
			}catch (Exception e){
				Log.i(THIS_FILE, "Fail to cancel running search task");
			}
		}
		// An `AsyncTask` can run only once, so every edit needs a new task.
		curSearchTask = new ContactSearch_task();
		// `searchString` was set in `onTextChanged`, which `TextWatcher` calls before
		// `afterTextChanged`.
		curSearchTask.execute(searchString);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Lowercasing uses the default locale, to match the lowercased names in the search task.
		searchString = searchBox.getText().toString().toLowerCase(Locale.getDefault());
		System.out.println("<---Search String"+searchString);
		
		
        if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED){
			try{
				curSearchTask.cancel(true);
					
			}catch (Exception e){
				Log.i(THIS_FILE, "Fail to cancel running search task");
			}
		}



		
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	       	    
	        prefProviderWrapper =
					new PreferencesProviderWrapper(getActivity());
	        // `ContactDetailActivity` sets this flag when a number is picked; it is cleared right
	        // after switching to tab 0, so the switch happens once per pick.
	        Boolean val = prefProviderWrapper.getPreferenceBooleanValue(SipManager.FROM_CONTACT_DETAIL_ACTIVITY, false);
	        
	        if(val)
	        	{ mActivity.setCurrentTab(0);	        
		        	prefProviderWrapper.setPreferenceBooleanValue(SipManager.FROM_CONTACT_DETAIL_ACTIVITY, false);
	        	}

	    }
	 
	 
	 
	 
	 
	 
		public void logoutapplication() {
			prefProviderWrapper.setPreferenceBooleanValue("keep_me_logged_in", false);
			
			disconnectFromServer();
		}
		
		// Disconnect from the server		
		private void disconnectFromServer() {
			// Both branches below call `disconnect(true)`; the second also sets "has_been_quit"
			// again.
			boolean futureActiveForIncoming = false;
			
			// The stored username, password and account number are replaced with "default".
			prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_USERNAME_VAL,"default");							
			prefProviderWrapper.setPreferenceStringValue(SipManager.LOGIN_PASSWORD_VAL,"default");
			prefProviderWrapper.setPreferenceStringValue(SipManager.ACCOUNT_NUMBER_VAL,"default");
			
			prefProviderWrapper.setPreferenceBooleanValue("has_been_quit",true);
			prefProviderWrapper.setPreferenceBooleanValue("hasTriedOnceActivateAcc",false);
			
			boolean currentlyActiveForIncoming = prefProviderWrapper.isValidConnectionForIncoming();
			// Any configured incoming network counts as future incoming activity.
			if (prefProviderWrapper.getAllIncomingNetworks().size() > 0) {
				futureActiveForIncoming = true;
			}
			if (!currentlyActiveForIncoming && !futureActiveForIncoming) {
				disconnect(true);
			}else {
				prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
				disconnect(true);
			}
		
			
		}
		
		// Disconnection from back end
		private void disconnect(boolean quit) {
			if (quit) {
				// The same `SipHome` intent is broadcast and then started after this activity
				// finishes.
				Intent myIntent = new Intent(getActivity(), SipHome.class);
		    	getActivity().sendBroadcast(myIntent);
		    	
				getActivity().finish();
				getActivity().startActivity(myIntent);
			}
		}
		
}
