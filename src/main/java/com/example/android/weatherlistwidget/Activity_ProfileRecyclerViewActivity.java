/*
 * Shows either one user's posts under a profile header or, with global set, the wall of posts. The
 * view is built once in onCreate, and getPosts then fetches the posts over HTTP and swaps in a
 * fresh adapter. This activity is the adapter's post-click listener, so a tapped post opens a
 * comments fragment over the list, and onBackPressed removes that fragment before it lets the
 * screen close. All requests carry the class as their tag, so onDestroy can cancel whatever is
 * still pending.
 */
package com.example.android.weatherlistwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.adapters.NewPauseOnScrollListener;
import com.example.android.weatherlistwidget.adapters.SocialFlowRecyclerAdapter;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.parser.userPostsParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The posts of one user (extra post_idUser) under a header with cover, avatar and name, or, with
 * the extra global, the whole wall without a header. A tapped post opens CommentsFragment over the
 * list.
 */
public class Activity_ProfileRecyclerViewActivity extends AppCompatActivity implements SocialFlowRecyclerAdapter.clickPost {

    /**
     * Tag under which the comments fragment is added, then found again for removal on back.
     */
    static final String TAG = "Comments";

    ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options, optionsRound;
    Toolbar toolbar;
    RecyclerView recyclerView;
    View headerView;
    SocialFlowRecyclerAdapter adapter;
    ObscuredSharedPreferences prefsFb_App;
    MaterialDialog mDialog;
    CommentsFragment cF;

    /**
     * The following values come from the launching intent's extras and are fixed for the screen's
     * lifetime.
     */
    String idUser;
    String userName;
    String userFbid;
    String userCover;
    boolean global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        globalInfo.track("Profile");

        Bundle extras = getIntent().getExtras();
        // Missing extras fall back to empty strings, so the header and request never see null
        // values.
        idUser = extras.getString("post_idUser", "");
        userName = extras.getString("post_idUserName", "");
        userFbid = extras.getString("post_idUserFbid", "");
        userCover = extras.getString("post_idUserCover", "");
        global = extras.getBoolean("global", false);

        // Its "id" entry is the current user's id, which is passed to every adapter built in
        // getPosts.
        prefsFb_App = new ObscuredSharedPreferences(this, this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));

        // Cover images show nothing while loading or on failure; RGB_565 uses half the memory of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The avatar shows the anonymous-user drawable while loading and is drawn with rounded
        // corners of radius 90.
        optionsRound = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anonymous_user)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The wall has a fixed title; a profile is titled with the user's name.
        toolbar.setTitle(global ? getString(R.string.profile_wall) : userName);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerProfile);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new NewPauseOnScrollListener(imageLoader, true, true));

        // Only a user's profile has the header; the adapter's hasHeader follows it, so on the wall
        // a tap on an avatar opens that user's profile.
        if (!global) {
            // Inflated against the list for layout params but not attached; the adapter receives
            // it to show as the first row.
            headerView = LayoutInflater.from(this).inflate(R.layout.profile_header, recyclerView, false);
            ImageView cover = (ImageView) headerView.findViewById(R.id.profile_cover);
            ImageView avatar = (ImageView) headerView.findViewById(R.id.profile_avatar);
            TextView name = (TextView) headerView.findViewById(R.id.profile_name);
            name.setText(userName);
            imageLoader.displayImage(userCover, cover, options);
            // The drawer sends the picture URL itself, the other callers the Facebook id.
            if (userFbid.startsWith("http"))
                imageLoader.displayImage(userFbid, avatar, optionsRound);
            else
                imageLoader.displayImage("https://graph.facebook.com/" + userFbid + "/picture?width=150&height=150", avatar, optionsRound);
        }

        // Called only here, so the list is loaded once per creation.
        getPosts();
    }

    /**
     * Loads the user's posts, or the wall, and shows them in a new adapter. The request carries
     * this class as its tag, the same tag CommentsFragment cancels.
     */
    private void getPosts() {
        try {
            // If show throws, mDialog stays null and both listeners skip dismissing it.
            mDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .content(R.string.loading_content)
                    .show();
        } catch (MaterialDialog.DialogException e) {
        }

        // Two endpoints: the wall and one user's posts. The idUser sent in getParams differs to
        // match.
        String url = global ? "https://www.geo-messages.example/fastmessenger/getWallPosts_v3.php"
                : "https://www.geo-messages.example/fastmessenger/getUserPosts_v3.php";

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Responses arriving while the activity finishes are dropped, so no dialog
                        // or adapter is touched on a closing screen.
                        if (!isFinishing()) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                // Cleared after dismissal so a later callback does not dismiss it
                                // again.
                                mDialog = null;
                            }
                            // A new adapter is built on every response. headerView is null on the
                            // wall, and the parser is given idUser together with the raw response.
                            adapter = new SocialFlowRecyclerAdapter(prefsFb_App.getString("id", ""), Activity_ProfileRecyclerViewActivity.this,
                                    new userPostsParser(response, idUser).getList(), headerView, Activity_ProfileRecyclerViewActivity.this, !global);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isFinishing()) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            globalInfo.showError(getString(R.string.Socket_Error), Activity_ProfileRecyclerViewActivity.this);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("surname", "YOUR_API_SECRET");
                // On the wall the request sends the signed-in user's own id. If it is not yet
                // cached, PreferencesStorage is asked to load it before it is read.
                if (global) {
                    if (PreferencesStorage.getUserID() == null || PreferencesStorage.getUserID().isEmpty()) {
                        PreferencesStorage.getMyUserId(Activity_ProfileRecyclerViewActivity.this);
                    }
                    params.put("idUser", PreferencesStorage.getUserID());
                } else {
                    params.put("idUser", idUser);
                }
                return params;
            }
        };
        req.setTag(Activity_ProfileRecyclerViewActivity.class);
        VolleySingleton.getInstance(this).add(req);
    }

    @Override
    public void clickedPost(PostModel model) {
        // Each tap creates a new fragment, and replace swaps out any comments already shown.
        cF = new CommentsFragment(model);
        FragmentTransaction fit = getSupportFragmentManager().beginTransaction();
        fit.replace(R.id.fragmentComments, cF, TAG);
        // Not added to the back stack, which is why onBackPressed removes the fragment by hand.
        fit.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the comments first, then the screen.
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG) == null) {
            super.onBackPressed();
        } else {
            FragmentTransaction fte = manager.beginTransaction();
            fte.remove(manager.findFragmentByTag(TAG));
            fte.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this class, so no response reaches a destroyed
        // activity.
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(Activity_ProfileRecyclerViewActivity.class);
        super.onDestroy();
    }
}
