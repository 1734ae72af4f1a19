/*
 * Shows a swipeable stack of people fetched page by page from a remote endpoint. The user adds the
 * top person as a friend by swiping right, tapping the card or pressing the add button. getOnline
 * posts a paged request through Volley, and parseFriends parses a non-empty reply off the UI
 * thread. The parsed people are appended to the shared users list that backs ItemAdapter and the
 * fling container. Each swipe removes the head of users, and when the container reports it is
 * nearly empty another page is requested. An empty, "false" or failed reply can open a dialog that
 * sets stopCatchingFriends, after which getOnline sends nothing; a first-run tutorial runs once,
 * guarded by a stored flag.
 */
package com.example.android.weatherlistwidget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.melnykov.fab.FloatingActionButton;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

public class FindNewFriends extends Activity {
    SwipeFlingAdapterView flingContainer;
    ImageView moveswipe;
    ShowcaseView showView;
    ItemAdapter<UserNoRealmModel> arrayAdapter;
    /**
     * This same list instance is handed to ItemAdapter, so adding to or removing from it is what
     * changes the visible cards; it is only changed from UI-thread callbacks.
     */
    ArrayList<UserNoRealmModel> users=new ArrayList<>();
    SharedPreferences prefsFb_App;
    SwipeFlingAdapterView.onFlingListener listener;
    final FindNewFriends activity=this;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Paging offset for the next request: 0 for the first call, then 10 more after every getOnline
     * call that gets past the stop flag.
     */
    Integer limit=0;
    /**
     * Once set by showStopDialog it is never reset, so every later getOnline call does nothing.
     */
    private boolean stopCatchingFriends=false;
    private FloatingActionButton fabfriends,fabnofriends;
    FriendManager friendManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_findnewfriends);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The id, gender, age_range and tutorial flag used below are all read through this wrapper
        // around the private "fastwidgetz" preferences file.
        prefsFb_App = new ObscuredSharedPreferences(
                activity, activity.getSharedPreferences(
                "fastwidgetz", MODE_PRIVATE));

        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        moveswipe=(ImageView)findViewById(R.id.moveswipe);
        //load up options
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.white) // resource or drawable
                .showImageForEmptyUri(android.R.color.transparent) // resource or drawable
                .showImageOnFail(android.R.color.transparent) // resource or drawable
                .displayer(new RoundedBitmapDisplayer(460))
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //log what ui triggers user
        globalInfo.track(this.getClass().getSimpleName());
        // The FriendManager gets the stored user id, or an empty string when none is saved.
        friendManager=new FriendManager(activity,prefsFb_App.getString("id",""));
        arrayAdapter = new ItemAdapter<UserNoRealmModel>(activity, R.layout.item, R.id.helloText, users );
        flingContainer.setAdapter(arrayAdapter);

        listener=new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)

                if(users!=null) {
                    // Index 0 is the top card that just left the stack; the else branch only
                    // clears a list that is already empty.
                    if(users.size()>0) {
                        users.remove(0);

                    }
                    else users.clear();
                }
                // Notifying lets the container lay out the next card from the shortened list.
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // A right exit counts as adding this person; a left exit only drops the card
                // through removeFirstObjectInAdapter.
                addUser((UserNoRealmModel) dataObject);
            }

            // Each call starts a new request and moves limit on by 10, so several calls before a
            // reply ask for successive pages.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Ask for more data here
                getOnline();
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // Negative progress lights the right indicator and positive lights the left, e.g.
                // -0.4 gives right alpha 0.4 and left 0. Any exception, such as when no card is
                // selected, is swallowed so scrolling continues.
                try {
                    View view = flingContainer.getSelectedView();
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                } catch (Exception er) {

                }
            }
        };


        // A tap opens the add dialog for the tapped person without removing the card from the
        // stack.
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                addUser((UserNoRealmModel)dataObject);
            }
        });
        flingContainer.setFlingListener(listener);

        fabnofriends = (FloatingActionButton)findViewById(R.id.fabnofriends);

        fabfriends = (FloatingActionButton)findViewById(R.id.fabaddfriends);
        fabfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flings the top card out to the right, which reaches onRightCardExit and so
                    // addUser; if there is no top card the exception is ignored.
                    flingContainer.getTopCardListener().selectRight();
                } catch (Exception r) {}

            }
        });

        fabnofriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flings the top card out to the left, discarding the person without an add
                    // dialog.
                    flingContainer.getTopCardListener().selectLeft();
                } catch (Exception r) {}

            }
        });


        // The first page is requested before the tutorial check, so the cards load whether or not
        // the tutorial shows.
        getOnline();
        // The flag is written straight after the tutorial is set up, so it will not show again
        // even if the user leaves before dismissing it.
        if(!prefsFb_App.getBoolean("tutorialnewfriends", false)) {
            ViewTarget target = new ViewTarget(findViewById(R.id.frame));
            showView = new ShowcaseView .Builder(this)
                    .setTarget(target)
                    .setContentTitle(R.string.showacefriendstitle)
                    .setContentText(R.string.showcasefriendstext)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try { if(showView != null) showView.hide();}catch(Exception e){}

                        }
                    })
                    .build();
            showView.show();

            // After one second the hand image slides right by its own width over 1200 ms, and once
            // that time has passed it is made invisible.
            moveswipe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator anm = ObjectAnimator.ofFloat(moveswipe, "translationX", moveswipe.getWidth());
                    anm.setDuration(1200);
                    anm.setInterpolator(new LinearInterpolator());
                    anm.start();
                    moveswipe.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveswipe.setVisibility(View.INVISIBLE);

                        }
                    }, 1200);

                }
            }, 1000);


            prefsFb_App.edit().putBoolean("tutorialnewfriends",true).apply();
        }
        else moveswipe.setVisibility(View.GONE);


    }

    /**
     * Records the person as the last one added, then opens FriendManager's add-friend dialog,
     * anchored on the card container, with their name, user id and facebookid.
     */
    final void addUser(UserNoRealmModel mUser) {

        friendManager.setLastUserAdded(mUser);
        friendManager.addFriendDialog(flingContainer, mUser.getName(), mUser.getIdUser(), mUser.getFacebookid());


    }

    /**
     * Binds each card to its person, showing the name and a rounded profile picture.
     */
    public class ItemAdapter<E> extends ArrayAdapter<UserNoRealmModel> {  //stuff that will be seen in the baloon

        public ItemAdapter(Context context, int resource, int textViewResourceId, ArrayList list) {
            super(context, resource, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            return createViewFromResource(inflater,position, convertView, parent, R.layout.item);
        }


        /**
         * Reuses convertView when the container supplies one; otherwise a fresh R.layout.item is
         * inflated, whatever resource getView passes.
         */
        private View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                            int resource) {
            View view;

            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            TextView text;
            ImageView img;
            // A ClassCastException from either lookup is logged and rethrown as
            // IllegalStateException.
            try {

                text = (TextView) view.findViewById(R.id.helloText);
                img=(ImageView)view.findViewById(R.id.figure);

            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }

            UserNoRealmModel user=getItem(position);

            text.setText(user.getName());

            // The picture URL is built from the person's facebookid at 220x220 and loaded through
            // the shared loader, using the rounded, memory- and disk-cached options set in
            // onCreate.
            activity.imageLoader.displayImage("https://graph.facebook.com/"+user.getFacebookid()+"/picture?width=220&height=220", img, activity.options);

            return view;

        }
    }




    /**
     * Turns one response body into a page of people in the background and merges the page into
     * users on the UI thread.
     */
    public class parseFriends extends AsyncTask<String, Integer, Boolean> {
        // The page is parsed into this list off the UI thread; only the UI thread adds it to the
        // adapter's list.
        private final ArrayList<UserNoRealmModel> page = new ArrayList<>();

        protected Boolean doInBackground(String... s) {
            String str=s[0];

            try {

                // The reply must be a JSON object with an "onlinepeople" array; missing fields
                // become empty strings. Any JSONException returns false, and people already parsed
                // into page are then never added.
                JSONObject jpl=new JSONObject(str);
                JSONArray jar=jpl.getJSONArray("onlinepeople");

                for(int a=0;a<jar.length();a++) {
                    JSONObject userJson=jar.getJSONObject(a);
                    UserNoRealmModel userNoRealmModel=new UserNoRealmModel();
                    userNoRealmModel.setName(userJson.optString("name", ""));
                    userNoRealmModel.setFacebookid(userJson.optString("facebookid", ""));
                    userNoRealmModel.setGcmid(userJson.optString("gcmid", ""));
                    userNoRealmModel.setIdUser(userJson.optString("idUser",""));
                    page.add(userNoRealmModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;

        }

        protected void onPostExecute(final Boolean success) {

            // A parsed page is appended after any cards still waiting. The stop dialog shows when
            // parsing failed or when users is still empty afterwards, e.g. an empty array arriving
            // with no cards left.
            if (success) activity.users.addAll(page);
            if (success && activity.users.size()>0) {
                arrayAdapter.notifyDataSetChanged();
            } else {
                //no friends/loike stop monitoring everything
                activity.showStopDialog();

            }
        }
    }



    /**
     * Sends one page request unless paging has been stopped; any exception while building or
     * queueing it is only printed.
     */
    public void getOnline() {
        if(!stopCatchingFriends) {
            try {
                // The paging offset moves on by ten once per page, so the requests send limit 0,
                // then 10, then 20, and a retried request sends its own page again. The next card
                // batch starts where the last one ended.
                final String pageLimit = limit.toString();
                limit = limit + 10;
                // A body of "false" or an empty body means the server has no more people.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://messenger.example/fastmessenger/getOnlinePeople.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.equals("false") && !response.isEmpty()) {
                                    //pars feed friends
                                    new parseFriends().execute(response);
                                } else {
                                    // The stop dialog opens only when no cards remain; otherwise
                                    // the flag stays false and later calls still request pages.
                                    try {
                                        if (users.size() == 0)
                                            showStopDialog();
                                    } catch (MaterialDialog.DialogException e) {

                                    }

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            // Any network error opens the stop dialog, which ends paging even if
                            // cards are still on screen.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //no friends/loike stop monitoring everything
                                showStopDialog();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = null;
                        try {
                            params = new HashMap<String, String>();
                            try {
                                // If the cached id is empty, getMyUserId is called and the id is
                                // read again; if any of this throws, idUser is sent as "1".
                                String idmama = PreferencesStorage.getUserID();
                                if(idmama.isEmpty()) PreferencesStorage.getMyUserId(activity);
                                idmama=PreferencesStorage.getUserID();
                                if (idmama != null) params.put("idUser", idmama);
                                else idmama = PreferencesStorage.getUserID();
                                params.put("idUser", idmama);
                            } catch (Exception ifu) {

                                params.put("idUser", "1");
                                ifu.printStackTrace();
                            }
                            params.put("surname", "YOUR_API_SECRET");
                            // Country code of the default locale, e.g. "US" for en_US.
                            params.put("language", Locale.getDefault().getCountry());
                            params.put("limit", pageLimit);
                            // Stored filters, defaulting to "NA" for gender and "0" for age_range
                            // when never saved.
                            params.put("gender",prefsFb_App.getString("gender", "NA"));
                            params.put("age_range",prefsFb_App.getString("age_range", "0"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            params = null;
                        }
                        return params;
                    }
                };
                // Queued on the shared Volley queue, whose listeners run on the main thread, so
                // users is only touched there.
                VolleySingleton.getInstance(activity).add(stringRequest);
            } catch (Exception ruwa) {
                ruwa.printStackTrace();
            }
        }
    }

    /**
     * Tells the user there are no more people; its OK button finishes the activity. A
     * DialogException from showing it is swallowed.
     */
    final void showStopDialog() {
        try {
            new MaterialDialog.Builder(activity)
                    .title(R.string.nomorefriendstext)
                    .positiveText(R.string.okbutton)
                    .callback(new MaterialDialog.ButtonCallback() {


                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }
                    })
                    .show();
        } catch (MaterialDialog.DialogException e) {

        }
        // Set even when the dialog could not be shown, so paging stops in every case this method
        // runs.
        stopCatchingFriends=true;


    }



}
