/*
 * Runs the main screen. onCreate opens Realm, builds the preferences wrapper and the
 * CommunicationManager, and sets up the drawer, the tabbed pager and the three list adapters in
 * that order. It then starts the friend sync and GCM registration. onResume fills the lists from
 * Realm and marks this screen as current in GcmIntentService's static field under its lock;
 * onPause clears that field and drops Realm listeners. Notification extras reach
 * openFromNotification from both onCreate and onNewIntent.
 */
package com.example.android.weatherlistwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.example.android.weatherlistwidget.adapters.DrawerAdapter;
import com.example.android.weatherlistwidget.adapters.LastChatThreadAdapter;
import com.example.android.weatherlistwidget.adapters.RealmLastChatModelAdapter;
import com.example.android.weatherlistwidget.adapters.RealmRoomModelAdapter;
import com.example.android.weatherlistwidget.adapters.RealmUsersAdapter;
import com.example.android.weatherlistwidget.adapters.RoomAdapter;
import com.example.android.weatherlistwidget.adapters.UserAdapter;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.IOException;

/**
 * The launcher, and the screen the notifications open. Three tabs, Chats, Friends and Rooms, laid
 * out like ShareActivity's; a drawer with this user's profile; friend search, room search and the
 * map in the toolbar. On start it loads this user's id, syncs the friends and registers for GCM.
 * Extras from a notification: "push" shows the chats, "roomreply" with "room_id" opens that room.
 */
public class configChatActivity extends ActionBarActivity {
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Wrapped by ObscuredSharedPreferences over the "fastwidgetz" file. This is where the Facebook
     * id, name and e-mail are read and where the GCM registration id is written.
     */
    SharedPreferences prefsFb_App;
    ViewPager pagermainView;
    /**
     * Used here only for checkPlayServices, which needs an instance.
     */
    globalInfo gInfo;
    private LastChatThreadAdapter chatAdapter;
    private UserAdapter userAdapter;
    RoomAdapter roomAdapter;
    GoogleCloudMessaging gcm;
    /**
     * The application context. It is used for the stored registration id and for the Volley queue
     * in the background task's callback.
     */
    Context context;
    Toolbar bar;
    String regid;
    PreferencesStorage preferencesStorage;
    private ChatMainPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabs_main;
    RecyclerView chatsList, friendsList, roomsList, drawerList;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    CommunicationManager cManager;
    /**
     * Opened in onCreate and closed in onDestroy. It is null when opening threw
     * RealmMigrationNeededException, and the list loads and listener removal check for that first.
     */
    Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook token, which the drawer's cover needs, is read through the SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        try {
            // On RealmMigrationNeededException, realm stays null and onResume skips loading the
            // lists.
            realm = Realm.getInstance(new RealmConfiguration.Builder(this).schemaVersion(3).migration(new Migration()).build());
        } catch (RealmMigrationNeededException e) {
        }
        // Sends a screen view hit for this screen on the app tracker.
        globalInfo.track("configChatActivity");
        context = getApplicationContext();
        preferencesStorage = new PreferencesStorage(this);
        prefsFb_App = new ObscuredSharedPreferences(this, this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
        // CommunicationManager gets the same wrapped preferences, so both read the same stored
        // values.
        cManager = new CommunicationManager(this, prefsFb_App);

        // The layout must be set before any findViewById below, because the toolbar, drawer,
        // pager, tabs and lists all come from main_activity.
        setContentView(R.layout.main_activity);
        bar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(bar);
        setTitle("");
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(getString(R.string.app_name));

        // istanzaDrawer needs bar, which is set just above, to build the drawer toggle.
        istanzaDrawer();

        pagerAdapter = new ChatMainPagerAdapter();
        pagermainView = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 keeps every page attached, as in ShareActivity.
        pagermainView.setOffscreenPageLimit(4);
        pagermainView.setAdapter(pagerAdapter);
        tabs_main = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The cast drops any fraction of the dimension's pixel size.
        int widget_text_sie = (int) getResources().getDimension(R.dimen.widget_text_size);
        tabs_main.setTextSize(widget_text_sie);
        tabs_main.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD), Typeface.BOLD);
        tabs_main.setIndicatorHeight((int) getResources().getDimension(R.dimen.widget_text_size_line));
        tabs_main.setIndicatorColorResource(R.color.lighting);
        // The tab strip reads its titles from the pager's adapter, which is set a few lines above.
        tabs_main.setViewPager(pagermainView);
        tabs_main.setTextColorResource(R.color.lighting);
        tabs_main.setTabBackground(R.color.transparent);
        tabs_main.setDividerColorResource(R.color.transparent);

        gInfo = new globalInfo();
        // Only the call's effect matters here; its return is not kept, and the next line reads the
        // id through getUserID.
        PreferencesStorage.getMyUserId(this);
        // A missing user id is requested from the network using the stored "id" preference.
        if (PreferencesStorage.getUserID().isEmpty()) {
            preferencesStorage.getMyUserIdFromNetwork(this, VolleySingleton.getInstance(this), prefsFb_App.getString("id", ""));
        }
        // The adapters must exist before the istanza list methods below attach them. Each one gets
        // its Realm data later, in onResume.
        chatAdapter = new LastChatThreadAdapter();
        userAdapter = new UserAdapter("", prefsFb_App.getString("id", ""), this);
        roomAdapter = new RoomAdapter("");
        istanzaChatsList();
        istanzaFriendsList();
        istanzaRoomsList();

        // The friends page is reloaded once the server's list is in Realm.
        cManager.getFriends(new Runnable() {
            @Override
            public void run() {
                if (realm != null) loadFriends();
            }
        });

        // Without usable Play Services no GCM registration happens, and checkPlayServices may show
        // the system dialog to fix it.
        if (gInfo.checkPlayServices(this)) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = preferencesStorage.getRegistrationId(context);
            // An empty stored id means this device has not registered yet, so one registration is
            // started in the background.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        }

        // Only on the first start: a recreated screen has handled its intent already.
        if (savedInstanceState == null) {
            openFromNotification(getIntent());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer indicator to the drawer's restored open or closed state. It relies on
        // drawerToggle, which onCreate built in istanzaDrawer.
        drawerToggle.syncState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent and its extras.
        setIntent(intent);
        openFromNotification(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in front, GcmIntentService knows it is not a chat screen.
        synchronized (GcmIntentService.CURRENTACTIVIYLOCK) {
            GcmIntentService.currentActivity = this;
        }
        // realm is null when the migration failed in onCreate.
        if (realm != null) {
            loadChats();
            loadFriends();
            loadRooms();
        }
    }

    @Override
    public void onPause() {
        synchronized (GcmIntentService.CURRENTACTIVIYLOCK) {
            // Cleared under the same lock it was set with, so once paused this screen is no longer
            // GcmIntentService's current activity.
            GcmIntentService.currentActivity = null;
        }
        // Listeners are dropped while paused, and onResume reloads the lists anyway.
        if (realm != null) realm.removeAllChangeListeners();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the Realm.getInstance call in onCreate, and is skipped when that call threw.
        if (realm != null) realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_friends:
                // The search screen needs extras: "rooms" false searches friends.
                startActivity(new Intent(this, FastMessengerSearchFriendsActivity.class).putExtra("rooms", false));
                return true;
            case R.id.action_search_rooms:
                // true opens the same screen searching rooms.
                startActivity(new Intent(this, FastMessengerSearchFriendsActivity.class).putExtra("rooms", true));
                return true;
            case R.id.action_map:
                startActivity(new Intent(this, MapPane.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A room reply notification opens its room, with the extras a tapped room row gives; a chat
     * notification shows the chats page.
     */
    private void openFromNotification(Intent intent) {
        // roomreply is checked first, so an intent that carries both extras opens the room and
        // leaves the pager's page unchanged.
        if (intent.getBooleanExtra("roomreply", false)) {
            String roomId = intent.getStringExtra("room_id");
            Intent room = new Intent(this, RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
            room.putExtra("room_id", roomId);
            // Name and cover come from the saved room; without one the room screen shows "NA".
            RealmResults<RoomModel> rooms = realm.where(RoomModel.class).equalTo("room_id", roomId).findAll();
            if (!rooms.isEmpty()) {
                room.putExtra("room_name", rooms.first().getRoom_name());
                room.putExtra("room_cover", rooms.first().getRoom_cover());
            }
            room.putExtra("room_message", "");
            startActivity(room);
        } else if (intent.getBooleanExtra("push", false)) {
            // PAGE_CHATS is position 0, which the pager adapter maps to the chatsList child.
            pagermainView.setCurrentItem(ChatMainPagerAdapter.PAGE_CHATS);
        }
    }

    /**
     * The drawer shows this user's name, e-mail, Facebook picture and cover. The cover is asked
     * from Facebook when a token exists; until it comes, or without a token, the default cover
     * shows.
     */
    private void istanzaDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (RecyclerView) findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        // setDrawerAdapter builds a whole new adapter each time, so the later call from the cover
        // listener simply replaces this first one.
        setDrawerAdapter(null);
        // The listener's result is handed straight to setDrawerAdapter as the cover.
        new FriendManager(this, prefsFb_App.getString("id", "")).fetchUserInfo(AccessToken.getCurrentAccessToken(),
                new FriendManager.CoverListener() {
                    @Override
                    public void listener(String result) {
                        setDrawerAdapter(result);
                    }
                });
        // The toolbar's navigation button opens and closes the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, bar, R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so that the toolbar icon follows the drawer's slide.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Reads the name, e-mail and id from the preferences on every call, so each rebuild shows
     * their current values.
     */
    private void setDrawerAdapter(String cover) {
        drawerList.setAdapter(new DrawerAdapter(prefsFb_App.getString("namefb", ""), prefsFb_App.getString("email", ""),
                prefsFb_App.getString("id", ""), cover, this));
    }

    /**
     * Registers with GCM off the main thread and stores the id where
     * PreferencesStorage.getRegistrationId reads it; the server then learns it with the user id
     * lookup.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // gcm.register blocks on the network, which is why it runs in doInBackground.
                    // gcm is set in onCreate before this task starts.
                    regid = gcm.register(SENDER_ID);
                    prefsFb_App.edit().putString(FastMessengerSearchFriendsActivity.PROPERTY_REG_ID, regid).commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return regid;
            }

            @Override
            protected void onPostExecute(String regid) {
                // Runs on the main thread. A non-empty id starts the user id lookup again.
                if (!regid.isEmpty()) {
                    preferencesStorage.getMyUserIdFromNetwork(configChatActivity.this, VolleySingleton.getInstance(context), prefsFb_App.getString("id", ""));
                }
            }
        }.execute();
    }

    /**
     * Each of the three list setups gives its RecyclerView a vertical LinearLayoutManager and the
     * adapter made in onCreate. Their contents arrive later through the load methods.
     */
    private void istanzaChatsList() {
        chatsList = (RecyclerView) findViewById(R.id.chatsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatsList.setLayoutManager(layoutManager);
        chatsList.setAdapter(chatAdapter);
    }

    private void istanzaFriendsList() {
        friendsList = (RecyclerView) findViewById(R.id.friendsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        friendsList.setLayoutManager(layoutManager);
        friendsList.setAdapter(userAdapter);
    }

    private void istanzaRoomsList() {
        roomsList = (RecyclerView) findViewById(R.id.roomsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomsList.setLayoutManager(layoutManager);
        roomsList.setAdapter(roomAdapter);
    }

    private void loadChats() {
        try {
            // One row per friend, the newest conversation first.
            RealmResults<LastChatModel> chats = realm.where(LastChatModel.class).findAll();
            chats.sort("time", false);
            // Each call wraps the freshly sorted results in a new RealmLastChatModelAdapter that
            // replaces the old one. notifyDataSetChanged then redraws the list from it.
            chatAdapter.setRealmAdapter(new RealmLastChatModelAdapter(getApplicationContext(), chats, true));
            chatAdapter.notifyDataSetChanged();
        } catch (RealmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFriends() {
        try {
            // The current user is excluded and the rest are sorted by name, ascending.
            RealmResults<UserModel> users = realm.where(UserModel.class).notEqualTo("idUser", PreferencesStorage.getUserID()).findAll();
            users.sort("name", true);
            userAdapter.setRealmAdapter(new RealmUsersAdapter(getApplicationContext(), users, true));
            userAdapter.notifyDataSetChanged();
        } catch (RealmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRooms() {
        try {
            RealmResults<RoomModel> rooms = realm.where(RoomModel.class).findAll();
            // Rooms sort by name in ascending order, while chats sort by time.
            rooms.sort("room_name", true);
            roomAdapter.setRealmAdapter(new RealmRoomModelAdapter(getApplicationContext(), rooms, true));
            roomAdapter.notifyDataSetChanged();
        } catch (RealmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the pager's own child views, as ShareActivity's pager adapter does. main_activity
     * lays them out friendsList, roomsList, chatsList (ShareActivity shows the first two), and the
     * tabs show them Chats, Friends, Rooms.
     */
    public class ChatMainPagerAdapter extends PagerAdapter {
        /**
         * Tab positions are 0 Chats, 1 Friends and 2 Rooms, the order of TITLES.
         */
        static final int PAGE_CHATS = 0;
        /**
         * Maps a tab position to a child index inside the pager. Position 0 (Chats) takes child 2,
         * chatsList; position 1 takes child 0, friendsList; position 2 takes child 1, roomsList.
         */
        private final int[] CHILDREN = {2, 0, 1};
        private final String[] TITLES = {"Chats", "Friends", "Rooms"};

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is a view already inside the pager, so nothing is added to container. The
            // returned view is also the key that isViewFromObject compares by identity.
            return pagermainView.getChildAt(CHILDREN[position]);
        }

        /**
         * Nothing is removed, so every child handed out by instantiateItem stays in the pager for
         * the next call.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Three pages; CHILDREN must have as many entries as TITLES, or instantiateItem goes
            // out of range.
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
