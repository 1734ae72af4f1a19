/*
 * Shows one chat room: a header image with the room title that shrinks and fades as the post list
 * scrolls, the room's posts fetched by a POST request, and a text box with an emoji panel for
 * writing new posts. onCreate reads the room id, cover and name from the intent extras, falls back
 * to the local Realm store for a missing cover or name, and wires the views. onResume calls
 * getRoomMessages, whose response rebuilds the list adapter in setDummyDataWithHeader.
 * sendTextMessage posts the typed text and, on success, appends it to the adapter or refetches.
 * The unsent draft is kept in prefsFb_App under the room id plus "msgpost" and is saved on pause,
 * on send errors and when offline.
 */
package com.example.android.weatherlistwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.adapters.NewPauseOnScrollListener;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.parser.roomPostsParser;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.SimpleHeaderRecyclerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import io.klpu.emoji.EmojiView;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.HashMap;
import java.util.Map;

public class RoomFlexibleSpaceWithImageRecyclerViewActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, ObservableScrollViewCallbacks, EmojiView.EventListener {
    /**
     * Shared loader instance, used both to show the cover image and by the scroll listener
     * attached to the recycler view.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Extra scale the title can gain above 1, so its scale ranges from 1.0 with the header
     * collapsed to 1.3 with it fully open.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * Header image height in pixels, read from a dimension resource; every scroll offset in
     * onScrollChanged is measured against it.
     */
    int mFlexibleSpaceImageHeight;
    Toolbar bar;
    private ImageView mImageView;
    View headerView;
    private View mOverlayView;
    View mRecyclerViewBackground;
    private int mActionBarSize;
    LinearLayoutManager lmanager;
    MaterialDialog mDialog;
    TextView mTitleView;
    /**
     * Wraps the "fastwidgetz" preferences file; it supplies the "id" value sent with requests and
     * stores each room's draft text.
     */
    ObscuredSharedPreferences prefsFb_App;
    SimpleHeaderRecyclerAdapter adapter;
    Encryption encrypt;
    private DisplayImageOptions options;
    String message = "";
    MaterialDialog materialDialog;
    /**
     * Time in milliseconds of the last send attempt; starting at 0 lets the first send pass the
     * five-second check.
     */
    long latestMessage;
    private ImageButton smileyselector;
    Realm realm;
    ObservableRecyclerView recyclerView;
    private RippleView sendButton;
    PreferencesStorage preferencesStorage;
    SharedPreferences userPref;
    /**
     * The room on screen, filled from the intent extras in onCreate, where "NA" marks an extra
     * that was absent.
     */
    RoomModel room = new RoomModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content-transitions feature has to be requested before the content view is set,
        // which is why this block runs ahead of super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = new Explode();
            transition.setDuration(300);
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            window.setEnterTransition(transition);
        }
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens so the header image is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_weather_list_widget);
        globalInfo.track("Rooms");
        bar = (Toolbar) findViewById(R.id.toolbar);

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        setSupportActionBar(bar);
        bar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_navigation_arrow_back_white));
        userPref = getSharedPreferences("fastmessenger01", Context.MODE_PRIVATE);
        latestMessage = 0;
        encrypt = new Encryption();
        // If opening throws RealmMigrationNeededException, realm stays null; the room lookup below
        // and onDestroy both check for that.
        try {
            realm = Realm.getInstance(new RealmConfiguration.Builder(this)
                    .schemaVersion(3)
                    .migration(new Migration())
                    .build());
        } catch (RealmMigrationNeededException e) {
        }
        prefsFb_App = new ObscuredSharedPreferences(this, this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
        preferencesStorage = new PreferencesStorage(this);
        PreferencesStorage.getMyUserId(this);
        // When no user id is cached, PreferencesStorage is asked to fetch it from the network
        // using the stored "id" value.
        if (PreferencesStorage.getUserID() == null || PreferencesStorage.getUserID().isEmpty() || PreferencesStorage.getUserID().equals("")) {
            preferencesStorage.getMyUserIdFromNetwork(this, VolleySingleton
                            .getInstance(this), prefsFb_App.getString("id", "")
            );
        }
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        // The cover shows transparent while loading, for an empty URI and on failure; RGB_565 uses
        // 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mActionBarSize = getActionBarSize();

        // The extras are used without a null check; each missing key yields "NA" rather than null.
        Bundle extras = getIntent().getExtras();
        room.setroom_id(extras.getString("room_id", "NA"));
        room.setRoom_cover(extras.getString("room_cover", "NA"));
        room.setRoom_name(extras.getString("room_name", "NA"));
        // Fall back to the locally stored room when the intent lacks cover or name, and the local
        // database could be opened
        if ((room.getRoom_cover().equals("NA") || room.getRoom_name().equals("NA") || room.getRoom_cover().isEmpty()) && realm != null) {
            RealmResults<RoomModel> results = realm.where(RoomModel.class)
                    .equalTo("room_id", room.getroom_id())
                    .findAll();
            if (!results.isEmpty()) {
                room.setRoom_cover(results.first().getRoom_cover());
                room.setRoom_name(results.first().getRoom_name());
            }
        }

        message = extras.getString("room_message", "");
        // The recycler view reports its scroll offset to this activity through onScrollChanged.
        recyclerView = (ObservableRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setScrollViewCallbacks(this);
        lmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lmanager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new NewPauseOnScrollListener(imageLoader, true, true));
        // Inflated with no parent; setDummyDataWithHeader hands it to the adapter as the first row
        // and sets its height to the image height, so the posts start below the image.
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header, null);
        mImageView = (ImageView) findViewById(R.id.image);
        mOverlayView = findViewById(R.id.overlay);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(room.getRoom_name());
        setTitle("");
        mRecyclerViewBackground = findViewById(R.id.list_background);
        // Posted so it runs after layout, placing the list background just below the image.
        mRecyclerViewBackground.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationY(mRecyclerViewBackground, mFlexibleSpaceImageHeight);
            }
        });
        ViewHelper.setTranslationY(mOverlayView, mFlexibleSpaceImageHeight);
        // The title's height is only known after layout, so placement is posted; it starts at 1.3
        // scale with its bottom on the image's bottom, e.g. an image of 600 px and a 40 px title
        // give 600 - 52 = 548.
        mTitleView.post(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationY(mTitleView, (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * 1.3f));
                ViewHelper.setPivotX(mTitleView, 0);
                ViewHelper.setPivotY(mTitleView, 0);
                ViewHelper.setScaleX(mTitleView, 1.3f);
                ViewHelper.setScaleY(mTitleView, 1.3f);
            }
        });
        sendButton = (RippleView) findViewById(R.id.sendButton);
        send = (ImageView) findViewById(R.id.sendButton_Main);
        smileyselector = (ImageButton) findViewById(R.id.emoticon_btn);
        testoCommento = (EditText) findViewById(R.id.testoCommento);
        // Restore the unsent draft for this room unless a message was passed in
        if (message.isEmpty()) {
            testoCommento.setText(prefsFb_App.getString(room.getroom_id()+"msgpost", ""));
        }
        else{
            testoCommento.setText(message);
        }
        mEmojiView = (EmojiView) findViewById(R.id.emojicons);
        mEmojiView.setEventListener(this);

        // Tapping the text box closes the emoji panel so the panel and the keyboard do not stack.
        testoCommento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmojiView.getVisibility() == View.VISIBLE)
                    mEmojiView.setVisibility(View.GONE);
            }
        });
        // Toggles the emoji panel, hiding the keyboard before the panel is shown.
        smileyselector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmojiView.getVisibility() == View.GONE) {
                    hideKeyboard();
                    mEmojiView.setVisibility(View.VISIBLE);
                } else {
                    mEmojiView.setVisibility(View.GONE);
                }
            }
        });
        mEmojiView.setVisibility(View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage();
            }
        });
        ImageAware imageAware;
        // The false argument tells the loader not to take the view's actual measured size when
        // decoding the cover.
        imageAware = new ImageViewAware(mImageView, false);
        imageLoader.displayImage(room.getRoom_cover(), imageAware, options);
    }

    @Override
    public void onDestroy(){
        // Realm is closed only if it was opened; detaching the adapter stops the list from holding
        // this activity's adapter after it is destroyed.
        if (realm != null) realm.close();
        recyclerView.setAdapter(null);
        adapter=null;
        super.onDestroy();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Distance the header can collapse before it reaches toolbar height, e.g. a 600 px image
        // and a 168 px action bar give 432.
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // Negative limit for the overlay: it can rise until its bottom lines up with the bottom of
        // the action bar.
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        // The overlay follows the scroll one to one, clamped between that limit and 0.
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // The image moves at half the scroll speed for a parallax effect; integer division drops
        // the odd pixel.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        // The background tracks the list's top edge and never goes above 0.
        ViewHelper.setTranslationY(mRecyclerViewBackground, Math.max(0, -scrollY + mFlexibleSpaceImageHeight));
        // The overlay fades in over the flexible range, e.g. scrollY 216 of a 432 range gives
        // alpha 0.5.
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));
        // The ratio falls from 1 to 0 across the range but is capped at 0.3, so the title stays at
        // 1.3 until scrollY passes 70% of the range; with range 432, scrollY 350 gives about 1.19
        // and 432 or more gives 1.0.
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        // The pivot is set on every scroll because the layout direction decides which edge the
        // title scales from.
        setPivotXToTitle();
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);
        // Keeps the title's scaled bottom on the image's bottom, shifted by the scroll, e.g. 600 -
        // 40 * 1.3 - 100 = 448 px.
        Integer titleTranslationY = (int) (mFlexibleSpaceImageHeight - (mTitleView.getHeight() * scale)) - scrollY;
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        // Adjust title color and toolbar opacity as the title moves toward the top
        if (titleTranslationY < 10) {
            mTitleView.setTextColor(Color.BLACK);
            bar.setAlpha(0);
        } else if (titleTranslationY < 100) {
            bar.setAlpha(0.5f);
            mTitleView.setTextColor(Color.GRAY);
        } else {
            bar.setAlpha(1.0f);
            mTitleView.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setPivotXToTitle() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
                && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ViewHelper.setPivotX(mTitleView, findViewById(android.R.id.content).getWidth());
        } else {
            ViewHelper.setPivotX(mTitleView, 0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            mDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .content(R.string.loading_content)
                    .show();
        } catch (MaterialDialog.DialogException e) {
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute into pixels, returning -1 when it cannot be
     * resolved; the TypedArray is recycled before returning.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * Height of the content view, which is 0 until the first layout pass.
     */
    protected int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Each call parses the whole response into a new adapter and replaces the previous one, so
     * every fetch shows the full list anew; setting the header height is posted, and an exception
     * there, such as from null layout params, is ignored.
     */
    protected void setDummyDataWithHeader(RecyclerView recyclerView, View headerView, String response) {
        adapter = new SimpleHeaderRecyclerAdapter(prefsFb_App.getString("id", ""), this, new roomPostsParser(response, room.getroom_id()).getList(), headerView,room.getroom_id());
        recyclerView.setAdapter(adapter);
        this.headerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RoomFlexibleSpaceWithImageRecyclerViewActivity.this.headerView.getLayoutParams().height = mFlexibleSpaceImageHeight;
                } catch (Exception e) {
                }
            }
        });

    }

    EditText testoCommento;
    private ImageView send;
    EmojiView mEmojiView;

    /**
     * Cancels any pending fetch tagged with this class first, so only the latest response rebuilds
     * the list; both listeners skip their work once the activity is finishing.
     */
    private void getRoomMessages() {
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
        try {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    "https://www.messenger.example/fastmessenger/getRoomPosts_v3.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            if (!isFinishing()) {
                                setDummyDataWithHeader(recyclerView, headerView, s);
                                // The dialog is nulled after dismissal so later responses do not
                                // dismiss it twice.
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            if (!isFinishing()) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                globalInfo.showError(getString(R.string.Socket_Error), RoomFlexibleSpaceWithImageRecyclerViewActivity.this);
                            }
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Form fields for the fetch: a fixed "surname" value and the room id.
                    Map<String, String> param = new HashMap<>();
                    param.put("surname", "YOUR_API_SECRET");
                    param.put("roomid", room.getroom_id());
                    return param;
                }

            };
            // The tag lets the cancelAll calls here and in onPause find pending fetches.
            myReq.setTag(RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
            VolleySingleton.getInstance(this).add(myReq);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackspace() {
        testoCommento.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onBackPressed() {
        if (mEmojiView.getVisibility() == View.VISIBLE)
            mEmojiView.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    final void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused no hide request is made.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onEmojiSelected(String emojicode) {
        // emojicode is read as a hexadecimal code point, e.g. "1F60A" becomes 0x1F60A and then two
        // UTF-16 chars; a code that is not hex makes Integer.decode throw.
        int unicode = Integer.decode("0x" + emojicode);
        String SMILEY = String.valueOf(Character.toChars(unicode));
        // The emoji is always appended at the end of the text, whatever the cursor position, and
        // the cursor is then moved to the end.
        testoCommento.setText(testoCommento.getText().append(SMILEY).toString());
        testoCommento.setSelection(testoCommento.getText().length());
    }

    final void sendTextMessage() {
        // Allow at most one message every five seconds
        if (System.currentTimeMillis() - latestMessage > 5000) {
            if (globalInfo.checkInternetz(this)) {
                try {
                    // The timestamp is set before the empty check, so even an empty attempt starts
                    // a new five-second wait.
                    latestMessage = System.currentTimeMillis();
                    final String s = testoCommento.getText().toString();
                    if (s.length() > 0) {
                        // The box is cleared at once; the failure paths below put the text back.
                        testoCommento.setText("");
                        testoCommento.setActivated(false);
                        testoCommento.setError(null);
                        StringRequest myReq = new StringRequest(Request.Method.POST,
                                "https://www.messenger.example/fastmessenger/setRoomMessage_v2.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            // Only a body of exactly "true" counts as success; any
                                            // other body restores the text into the box.
                                            if (response.equals("true")) {
                                                PostModel p=new PostModel();
                                                p.setPost_content(s);
                                                p.setPost_date("Now");
                                                // The local post gets placeholder values for id and
                                                // date until the next fetch replaces the list with
                                                // server data.
                                                p.setPost_id(99999999);
                                                p.setUser(PreferencesStorage.getMe());
                                                p.setisReply(false);
                                                // Before any fetch has built the adapter, a
                                                // fetch shows the post instead.
                                                if (adapter != null) {
                                                    adapter.add(p);
                                                    adapter.notifyDataSetChanged();
                                                } else getRoomMessages();
                                            } else {
                                                testoCommento.setText(s);
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Re-enabled after any reply, whether the post was
                                        // accepted or not.
                                        testoCommento.setActivated(true);
                                    }
                                },

                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network error the text is restored and also saved
                                        // as the room's draft.
                                        testoCommento.setActivated(true);
                                        globalInfo.showError(getString(R.string.Socket_Error), RoomFlexibleSpaceWithImageRecyclerViewActivity.this);
                                        testoCommento.setText(s);
                                        prefsFb_App.edit().putString(room.getroom_id()+"msgpost",testoCommento.getText().toString()).apply();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> param = new HashMap<>();
                                // The text is passed through encrypt.encrypt before it is sent as
                                // post_content.
                                String st = encrypt.encrypt(s);
                                param.put("post_content", st);
                                if(PreferencesStorage.getUserID()!=null && !PreferencesStorage.getUserID().isEmpty() && !PreferencesStorage.getUserID().equals("")){
                                    param.put("post_idUser", PreferencesStorage.getUserID());
                                }else {
                                    param.put("post_idUser", PreferencesStorage.getUserID());
                                }
                                param.put("post_room_id", room.getroom_id());
                                param.put("surname", "YOUR_API_SECRET");
                                param.put("facebookid", prefsFb_App.getString("id", ""));
                                return param;
                            }

                        };
                        // This request carries no tag, so the cancelAll calls in getRoomMessages
                        // and onPause leave sends running.
                        VolleySingleton.getInstance(this).add(myReq);
                    }
                } catch (Exception e) {
                }
            } else {
                // When offline, the error is shown and the current text is saved as the draft
                // without being cleared.
                globalInfo.showError(getString(R.string.Socket_Error), this);
                prefsFb_App.edit().putString(room.getroom_id()+"msgpost",testoCommento.getText().toString()).apply();
            }
        } else {
            try {
                // Within five seconds of the last attempt, a loading dialog is shown instead of
                // sending and dismissed after 2000 ms by the handler below.
                materialDialog = new MaterialDialog.Builder(this)
                        .content(R.string.loading_content)
                        .show();
            } catch (MaterialDialog.DialogException e) {
            }
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (materialDialog != null && materialDialog.isShowing())
                                materialDialog.dismiss();
                        }
                    }, 2000);
        }
    }


    @Override
    public void onPause() {
        // Saves the current text as the room's draft and cancels pending fetches whenever the
        // screen leaves the foreground.
        prefsFb_App.edit().putString(room.getroom_id()+"msgpost",testoCommento.getText().toString()).apply();
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground refetches, so the first load of posts also comes from
        // here.
        getRoomMessages();
    }
    @Override
    public void onRefresh() {
        // A swipe refresh refetches without showing the loading dialog.
        getRoomMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_room, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The refresh item shows the loading dialog, which getRoomMessages' listeners dismiss,
            // and then fetches.
            case R.id.action_refresh:
                try {
                    mDialog = new MaterialDialog.Builder(this)
                            .progress(true, 0)
                            .content(R.string.loading_content)
                            .show();
                } catch (MaterialDialog.DialogException e) {
                }
                getRoomMessages();
                break;
            case android.R.id.home:
                finish();
                // falls through so the superclass also handles the item
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
