/*
 * Receives content shared from other apps and shows it alongside a friends list and a rooms list,
 * each handed the shared text. onCreate opens the Realm database, builds the shared text from an
 * incoming ACTION_SEND intent, sets up the toolbar and a two-tab ViewPager, and creates both list
 * adapters. onResume then fills those adapters from Realm queries. onPause drops the Realm change
 * listeners and onDestroy closes the Realm instance. The pager adapter reuses the pager's own
 * child views instead of creating pages.
 */
package com.example.android.weatherlistwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.ValueCallback;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.example.android.weatherlistwidget.adapters.RealmRoomModelAdapter;
import com.example.android.weatherlistwidget.adapters.RealmUsersAdapter;
import com.example.android.weatherlistwidget.adapters.RoomAdapter;
import com.example.android.weatherlistwidget.adapters.UserAdapter;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.concurrent.atomic.AtomicInteger;

public class ShareActivity extends PinCompatActivity  {
    private ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessageLollipop=null;
    SharedPreferences prefsFb_App;
    ViewPager pagermainView;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
globalInfo gInfo;
    private UserAdapter userAdapter;
    RoomAdapter roomAdapter;
    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    private ImageView avatar;
    private TextView name;
    Context context;
    Toolbar bar;

    static final String TAG = "Hackbook";

    String regid;
    PreferencesStorage preferencesStorage;
    private DbkgMainPagerAdapter dbkgpagadapter;
    PagerSlidingTabStrip tabs_main;
    RecyclerView friendsList,roomsList;
CommunicationManager cManager;
Realm realm;
    Intent actionIntent;
    String actionType=null;
private boolean rooms;
    /**
     * Subject and text of an incoming share, joined by one space; it stays empty when the intent
     * is not ACTION_SEND.
     */
    private String actionSharedText = "";
@SuppressLint("InlinedApi")
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Get a Realm instance for this thread
    try {
        // Schema version 3 together with Migration upgrades older databases; if
        // RealmMigrationNeededException is thrown, realm stays null and onResume skips both loads.
        realm = Realm.getInstance(new RealmConfiguration.Builder(this).schemaVersion(3).migration(new Migration()).build());

    } catch (RealmMigrationNeededException e) {
    }
        globalInfo.track("ShareActivity");
        actionIntent = getIntent();
        String action = actionIntent.getAction();
        actionType = actionIntent.getType();
        if (Intent.ACTION_SEND.equals(action)) {

            try{
                // The subject is added with a trailing space only when it is non-empty, so subject
                // "Hi" and text "there" give "Hi there", while a missing subject gives just
                // "there".
                if( actionIntent.getStringExtra(Intent.EXTRA_SUBJECT) != null && !actionIntent.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty())
                    actionSharedText = actionIntent.getStringExtra(Intent.EXTRA_SUBJECT) + " ";
                if (actionIntent.getStringExtra(Intent.EXTRA_TEXT) != null)
                    actionSharedText = actionSharedText + actionIntent.getStringExtra(Intent.EXTRA_TEXT);
            }catch (Exception e){

            }

        }
    preferencesStorage = new PreferencesStorage(this);
    // The stored "id" value from these wrapped preferences is later used both for the network user
    // lookup and for UserAdapter, defaulting to an empty string.
    prefsFb_App = new ObscuredSharedPreferences(this, this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
    Bundle b = getIntent().getExtras();
    if(b != null) {
        // The "rooms" extra defaults to false when absent or when there are no extras.
        rooms = b.getBoolean("rooms", false);
    }
    cManager = new CommunicationManager(this, prefsFb_App);

    setContentView(R.layout.main_activity);
        bar = (Toolbar) findViewById(R.id.toolBar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The toolbar navigation icon closes this screen.
               finish();
            }
        });
        setSupportActionBar(bar);

        setTitle("");
    avatar = (ImageView) findViewById(R.id.avatar);
    name = (TextView) findViewById(R.id.name);

    name.setText(getString(R.string.share_text));
    dbkgpagadapter = new DbkgMainPagerAdapter();
//get a ViewPager
    pagermainView = (ViewPager) findViewById(R.id.pager);
    // Keeps up to four pages on each side alive, so with two pages neither list view is torn down
    // while swiping.
    pagermainView.setOffscreenPageLimit(4);
    pagermainView.setAdapter(dbkgpagadapter);
//bind the tabs to the ViewPager
    tabs_main = (PagerSlidingTabStrip) findViewById(R.id.tabs);
int widget_text_sie = (int) getResources().getDimension(R.dimen.widget_text_size);
    tabs_main.setTextSize(widget_text_sie);
    tabs_main.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD), Typeface.BOLD);
    tabs_main.setIndicatorHeight((int) getResources().getDimension(R.dimen.widget_text_size_line));
    tabs_main.setIndicatorColorResource(R.color.lighting);
    // Must follow setAdapter, because the tab strip reads its tab titles from the pager's adapter
    // when it is bound.
    tabs_main.setViewPager(pagermainView);
    tabs_main.setTextColorResource(R.color.lighting);
    tabs_main.setTabBackground(R.color.transparent);
    tabs_main.setDividerColorResource(R.color.transparent);
    tabs_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(position==2 && (roomAdapter==null || roomAdapter.getItemCount()==0))
                cManager.buildInputCityName(getString(R.string.add_city));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });

        gInfo = new globalInfo();
        PreferencesStorage.getMyUserId(this);
    // When no user id is cached locally, it is requested over the network using the stored "id"
    // preference.
    if(PreferencesStorage.getUserID()==null || PreferencesStorage.getUserID().isEmpty() || PreferencesStorage.getUserID().equals("")) {
        preferencesStorage.getMyUserIdFromNetwork(this, VolleySingleton.getInstance(this), prefsFb_App.getString("id", ""));
    }
    // Both adapters get the shared text up front; their rows are supplied later by loadFriends and
    // loadRooms during onResume.
    userAdapter = new UserAdapter(actionSharedText,prefsFb_App.getString("id",""),this);
        roomAdapter = new RoomAdapter(actionSharedText);
    context = getApplicationContext();
        if(gInfo.checkPlayServices(this)) {

        gcm = GoogleCloudMessaging.getInstance(this);
        regid = preferencesStorage.getRegistrationId(context);

        // Without a stored registration id the activity closes at once; when Play Services are
        // unavailable this check is skipped and the screen stays open.
        if(regid.isEmpty()) {
            finish();
        }
    }
        // The lists are attached only after both adapters exist, so each RecyclerView receives a
        // non-null adapter.
        istanzaFriendsList();
    istanzaRoomsList();

}

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists reflect database changes made while the activity
        // was in the background.
        if(realm!=null) {
            loadFriends();
            loadRooms();
        }
    }


    private void istanzaFriendsList(){
        friendsList = (RecyclerView) findViewById(R.id.friendsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friendsList.setLayoutManager(layoutManager);
        friendsList.setAdapter(userAdapter);
    }

    private void istanzaRoomsList(){
        roomsList = (RecyclerView) findViewById(R.id.roomsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomsList.setLayoutManager(layoutManager);
        roomsList.setAdapter(roomAdapter);
    }

    private void loadFriends() {
        try {
            // Excludes the signed-in user by idUser, so only other users are listed.
            RealmResults<UserModel> users = realm.where(UserModel.class).notEqualTo("idUser", PreferencesStorage.getUserID()).findAll();
            // An empty result leaves the adapter's previous data in place rather than clearing it.
            if(users.size()>0) {
                users.sort("name", true);
                RealmUsersAdapter mAdapter = new RealmUsersAdapter(getApplicationContext(),users, true);
                userAdapter.setRealmAdapter(mAdapter);
                userAdapter.notifyDataSetChanged();
            }
        } catch (RealmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRooms() {
        try {
            // Loads every stored room sorted ascending by room_name; as with friends, an empty
            // result leaves the adapter unchanged.
            RealmResults<RoomModel> rooms = realm.where(RoomModel.class).findAll();
            if(rooms.size() >0) {
                rooms.sort("room_name", true);
                RealmRoomModelAdapter mAdapter = new RealmRoomModelAdapter(getApplicationContext(),rooms, true);
                roomAdapter.setRealmAdapter(mAdapter);
                roomAdapter.notifyDataSetChanged();
            }
        } catch (RealmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

@Override
    public void onPause() {
    // Only the listeners are removed here; the Realm instance stays open until onDestroy.
    if (realm != null) realm.removeAllChangeListeners();
        super.onPause();

    }

@Override
protected void onDestroy() {
    super.onDestroy();
    // Closes the instance opened in onCreate; realm is null when opening threw
    // RealmMigrationNeededException.
    if (realm != null) realm.close();

}

    /**
     * Serves views that already sit as children of the pager: instantiateItem returns the child at
     * the given position and destroyItem does nothing, so pages are never inflated or removed.
     * isViewFromObject compares by identity, which matches because the page object is the view
     * itself.
     */
    public class DbkgMainPagerAdapter extends PagerAdapter {

        private int NUM_VIEWS = 2;
        private String
                PAG_2 = "Friends",PAG_3 = "Rooms" ;

        public DbkgMainPagerAdapter() {
            super();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pagermainView.getChildAt(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return NUM_VIEWS;
        }

        public void setNum(int num){
            NUM_VIEWS = num;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled Friends and any other position Rooms.
            return position == 0 ? PAG_2 : PAG_3;
        }

    }
}
