/*
 * Shows a searchable list of either chat rooms or users, choosing the mode once from the launching
 * intent's "rooms" extra. Typing past six characters, pressing Enter, tapping the send button or
 * pulling to refresh all lead to searchRooms or searchFriends, which need more than three
 * characters before posting the text to a search endpoint through the shared Volley queue. Each
 * request is tagged with TAG, so every new search and onPause can cancel the one still pending. A
 * response either fills the RecyclerView through a fresh adapter or shows the empty-result views,
 * and an empty room search also offers a button to email a request for that room.
 */
package com.example.android.weatherlistwidget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.adapters.SearchRoomAdapter;
import com.example.android.weatherlistwidget.adapters.SearchUserAdapter;

import java.util.HashMap;
import java.util.Map;

public class FastMessengerSearchFriendsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener
{
	SwipeRefreshLayout swipe_container;
    RecyclerView recList;
    /**
     * Tags every search request, so cancelAll(TAG) in the two search methods and onPause drops
     * only these requests from the shared queue.
     */
    static final String TAG = "Hackbook";
    EditText searchText;
    Context context;
    SearchUserAdapter adapterFriends;
    SearchRoomAdapter adapterRooms;
    TextView nocontact;
    ImageView nocontactimw;
    /**
     * Set once in onCreate; every search entry point reads it to pick searchRooms or
     * searchFriends, and the room response handler uses it to decide whether requestRoom appears.
     */
    boolean isRoomSearch;
    Button requestRoom;
	PreferencesStorage preferencesStorage;
	SharedPreferences prefsFb_App;
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	//Find friends
	private LinearLayout finder;
	private ImageButton send;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint({ "InflateParams", "InlinedApi" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this block runs ahead of
		// super.onCreate and layout inflation. The same 300 ms Explode is used for entering and
		// leaving, only on Lollipop and later where these APIs exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			  Transition explode = new Explode();
			  explode.setDuration(300);
			  getWindow().setEnterTransition(explode);
			  getWindow().setExitTransition(explode);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_messenger_search_friend);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setSoundEffectsEnabled(true);
        context = this.getApplicationContext();
        recList = (RecyclerView) findViewById(R.id.cardList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recList.setLayoutManager(llm);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring when a new adapter is set.
        recList.setHasFixedSize(true);
        
        
        Toolbar fastMessengerToolbar = (Toolbar) findViewById(R.id.toolbar);
        
        fastMessengerToolbar.setNavigationOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                finish();  // close this screen
            }
        });
        
        // A missing "rooms" key falls back to false, which means friend search.
        Bundle extras = getIntent().getExtras();
        isRoomSearch = extras.getBoolean("rooms", false);
        
        preferencesStorage = new PreferencesStorage(FastMessengerSearchFriendsActivity.this);
        prefsFb_App = new ObscuredSharedPreferences(this,this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
        
        
        
        // The null test comes first, so isEmpty is never called on a null id. When the id is null
        // or empty, a network lookup is started with the "id" value from the preferences wrapper,
        // or an empty string if that key is absent.
        PreferencesStorage.getMyUserId(FastMessengerSearchFriendsActivity.this);
        if(PreferencesStorage.getUserID() == null || PreferencesStorage.getUserID().isEmpty() || PreferencesStorage.getUserID().equals(""))
        {
        	preferencesStorage.getMyUserIdFromNetwork(FastMessengerSearchFriendsActivity.this, VolleySingleton.getInstance(FastMessengerSearchFriendsActivity.this), prefsFb_App.getString("id", ""));
        }
        nocontact = (TextView)findViewById(R.id.nocontact);
        nocontactimw = (ImageView)findViewById(R.id.nocontactimg);
        send = (ImageButton) findViewById(R.id.send);
        searchText = (EditText)findViewById(R.id.myswipe);
        finder = (LinearLayout) findViewById(R.id.finder);
        requestRoom = (Button)findViewById(R.id.requestRoom);
        requestRoom.setOnClickListener(new View.OnClickListener() 
        {  
			@Override
			public void onClick(View v) 
			{
				// Hides the empty-result views and this button, then builds a mailto intent whose
				// body quotes the current search text. The chooser lets the user pick a mail app
				// and the screen finishes right after. If any step throws, the exception is
				// discarded and the screen stays open with these views hidden.
				nocontactimw.setVisibility(View.GONE);
				nocontact.setVisibility(View.GONE);
				requestRoom.setVisibility(View.GONE);
				try
				{
					String addRoom = searchText.getText().toString();
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto","support@messenger-host.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, "[FastMessenger] Request new room");
					intent.putExtra(Intent.EXTRA_TEXT, "I have searched for "+addRoom + ", I would like this room added to Fast Messenger." );
					startActivity(Intent.createChooser(intent, getString(R.string.chooser)));
					finish();
				}
				catch(Exception e)
				{
					
				}
			}
        });
        
        swipe_container.setOnRefreshListener(this);

        send.setOnClickListener(new View.OnClickListener() 
        {  
			@Override
			public void onClick(View v) 
			{
				if(isRoomSearch)
					searchRooms(); 
				else 
					searchFriends();
			}
        });
        

        // In room mode only the hint changes. In friend mode a "user" extra pre-fills the field
        // and runs a search at once; without it the finder panel and its button to FindNewFriends
        // are shown instead.
        if(isRoomSearch)
        {
            searchText.setHint(R.string.search_for_rooms);
            globalInfo.track("isRoomSearch");
        }
        else 
        {
        	globalInfo.track("isFriendSearch");
        	
        	if(extras.containsKey("user"))
        	{
        		String user = extras.getString("user", "");
        		// The TextWatcher is attached only further down, so this setText does not fire it;
        		// searchFriends is called explicitly to run the single search.
        		searchText.setText(user);
        		searchFriends();
        	}
        	else
        	{
        		// searchFriends hides this panel again as soon as a search with enough characters
        		// starts.
        		finder.setVisibility(View.VISIBLE);
        		Button findNewFriends = (Button) findViewById(R.id.findNewFriends);
            	findNewFriends.setOnClickListener(new View.OnClickListener() 
            	{
    				@Override
    				public void onClick(View v) 
    				{
    					Intent intent = new Intent(FastMessengerSearchFriendsActivity.this, FindNewFriends.class);//Open the find-new-friends screen
    					startActivity(intent);
    				}
            	});
        	}
        }


        searchText.addTextChangedListener(new TextWatcher() 
        {
        	@Override
        	public void afterTextChanged(Editable s) {}

        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) 
        	{
        		// Fires on each change once the text is longer than six characters: typing
        		// "abcdefg" sends a search, and each further keystroke cancels it and sends a new
        		// one through cancelAll(TAG). Shorter text never searches from here.
        		int length = s.toString().length();
        		if(length > 6)
        		{
        			if(isRoomSearch)
        			{
        				searchRooms(); 
           			}
            		else 
            		{
                		searchFriends();
            		}
        		}
        	}
        });
        

        searchText.setOnKeyListener(new View.OnKeyListener() //Search when Enter is pressed
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                        	// Enter accepts more than two characters, while the search methods
                        	// need more than three: "abc" passes here, the key is consumed, and
                        	// the search method then only shows "More characters needed.". Two
                        	// characters or fewer return false so the field handles Enter itself.
                        	if(searchText.length() > 2) 
                        	{
                        		 if(isRoomSearch)
                                 	searchRooms();
                        		 else
                        		 	searchFriends();
                        		 return true;
                        	}
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
	final void searchRooms()//Search for a room
    {
    	try
    	{
	    	// Cancelling first means only the latest term's response reaches the handlers, so a
	    	// slower reply to older text cannot overwrite newer results.
	    	VolleySingleton.getInstance(this).getRequestQueue().cancelAll(TAG);
	    	if(searchText.getText().toString().length() > 3)
	    	{
		        // Posted to the view's message queue, so the spinner is switched on after the
		        // current pass rather than immediately.
		        swipe_container.post(new Runnable() 
		        {
		            @Override
		            public void run() 
		            {
		                swipe_container.setRefreshing(true);
		            }
		        });
		        
		        searchText.setError(null);
		        // Captured as final so getParams and the adapter use the text as it was when the
		        // request was built, not any later edits.
		        final String searchTerm = searchText.getText().toString();
		        searchText.setError(null);
				StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.messenger-host.example/fastmessenger/searchRooms.php", 
				    	new Response.Listener<String>()
				    	{
				    		@Override
				    		public void onResponse(String response) 
				    		{
				    			swipe_container.setRefreshing(false);
				    			// The room endpoint signals no matches with the exact body "[]";
				    			// any other body is handed to SearchRoomAdapter together with the
				    			// search term.
				    			if(response.equals("[]"))
				    			{
				    				recList.setVisibility(View.INVISIBLE);
				    				nocontactimw.setVisibility(View.VISIBLE);
				    				nocontact.setVisibility(View.VISIBLE);
				    				if(isRoomSearch)
				    					requestRoom.setVisibility(View.VISIBLE);
				    			}
				    			else
				    			{
							        nocontactimw.setVisibility(View.GONE);
				    				nocontact.setVisibility(View.GONE);
				    				requestRoom.setVisibility(View.GONE);
				    				recList.setVisibility(View.VISIBLE);
						            // A new adapter per response replaces the previous list
						            // entirely rather than merging into it.
						            adapterRooms = new SearchRoomAdapter(response, searchTerm);
						            recList.setAdapter(adapterRooms);
						            adapterRooms.notifyDataSetChanged();
				    			}
				    		}
				    	}, new Response.ErrorListener() 
				    	{
				    		@Override
				    		public void onErrorResponse(VolleyError error)
				    		{
				    			swipe_container.setRefreshing(false);
				    			globalInfo.showError(getString(R.string.error), FastMessengerSearchFriendsActivity.this);
				    				
				    		}
				    	}) 
				    {
				    	@Override
				    	protected Map<String, String> getParams() 
				    	{
				    		// Volley sends these as the form-encoded POST body: "room_name"
				    		// carries the search term and "surname" a fixed value.
				    		Map<String, String> params = new HashMap<String, String>();
				    		params.put("room_name", searchTerm);
				    		params.put("surname", "SEARCH_API_KEY");
				    		return params;
				    	}
				  };
				  postRequest.setTag(TAG);
				  VolleySingleton.getInstance(FastMessengerSearchFriendsActivity.this).add(postRequest);
	    	}
	    	else
	    	{
	    		// No request goes out, so nothing else would stop a pull's spinner.
	    		swipe_container.setRefreshing(false);
	    		searchText.setError("More characters needed.");
	    	}
    	}
    	catch(Exception e){}
    }
    
    @SuppressWarnings("deprecation")
	final void searchFriends()//Search for friends
    {
    	try{
    	VolleySingleton.getInstance(this).getRequestQueue().cancelAll(TAG);
    	
    	// Same four-character minimum as searchRooms; on success the finder panel is hidden so the
    	// results take its place.
    	if(searchText.getText().toString().length() > 3)
    	{
    		finder.setVisibility(View.GONE);
	        swipe_container.post(new Runnable() 
	        {
	            @Override
	            public void run() {
	                swipe_container.setRefreshing(true);
	            }
	        });
	        
	        searchText.setError(null);
	        final String searchTerm = searchText.getText().toString();
	        searchText.setError(null);
			// Unlike the room endpoint, this one signals no matches with the body "false", which
			// the handler below compares exactly.
			StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.messenger-host.example/fastmessenger/searchFriends.php", 
			    	new Response.Listener<String>()
			    	{
			    		@Override
			    		public void onResponse(String response)
			    		{
			    			swipe_container.setRefreshing(false);
			
			    			if(response.equals("false"))
			    			{
			    				// INVISIBLE keeps the list's space in the layout while the
			    				// empty-result image and text are shown.
			    				recList.setVisibility(View.INVISIBLE);
			    				nocontactimw.setVisibility(View.VISIBLE);
			    				nocontact.setVisibility(View.VISIBLE);
			    			}
			    			else
			    			{
								nocontactimw.setVisibility(View.GONE);
			    				nocontact.setVisibility(View.GONE);
			    				recList.setVisibility(View.VISIBLE);
					            // The adapter receives the activity itself, not the application
					            // context stored in context.
					            adapterFriends = new SearchUserAdapter(response, FastMessengerSearchFriendsActivity.this);
					            recList.setAdapter(adapterFriends);
					            adapterFriends.notifyDataSetChanged();
			    			}
			    		}
			    	}, new Response.ErrorListener() 
			    	{
			    		@Override
			    		public void onErrorResponse(VolleyError error)
			    		{
			    			globalInfo.showError(getString(R.string.error), FastMessengerSearchFriendsActivity.this);
			    			swipe_container.setRefreshing(false);
			    				
			    		}
			    	}) 
			    {
			    	@Override
			    	protected Map<String, String> getParams() 
			    	{
			    		Map<String, String> params = new HashMap<String, String>();
			    		// The friend endpoint expects the term under "name", alongside the same
			    		// fixed "surname" value as the room search.
			    		params.put("name", searchTerm);
			    		params.put("surname", "SEARCH_API_KEY");
			    		return params;
			    	}
			  };
			  postRequest.setTag(TAG);
			  VolleySingleton.getInstance(FastMessengerSearchFriendsActivity.this).add(postRequest);
    	}
    	else
    	{
    		swipe_container.setRefreshing(false);
    		// Shown on the field itself; the spinner is stopped first because no request will
    		// finish to stop it.
    		searchText.setError("More characters needed.");
    	}
	
    }
    catch(Exception e){}
    }  

    @Override
	public void onPause() {
		// Pending searches are dropped when the screen pauses, so their callbacks do not update
		// views of a screen the user has left; their spinner stops with them.
		VolleySingleton.getInstance(this).getRequestQueue().cancelAll(TAG); 
		swipe_container.setRefreshing(false);
		super.onPause();
	}
	@Override
	public void onRefresh() 
	{
	       // Pull-to-refresh reruns the search for the current text in the current mode; text of
	       // three characters or fewer makes the search method stop the spinner and show the error
	       // instead.
	       if(isRoomSearch)
	       	searchRooms();
	       else 
	    	   searchFriends();
	}

}
