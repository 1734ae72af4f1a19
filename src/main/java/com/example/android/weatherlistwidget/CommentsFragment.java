/*
 * Shows one post as a card, with the author's avatar, name, date, text, optional photo, like and
 * comment counts, and a list of replies fetched from a backend. The post comes in through the
 * constructor. onAttach builds the image options and the preferences. onCreateView binds the views
 * and click handlers, and onActivityCreated then calls getPost, which fills the card through
 * showCard and posts a replies request whose answer sets the like state and the replies adapter.
 * Replies and likes go out through sendReplyMessage and sendLike, which change actualPost, the
 * counters and the list only when the server answers.
 */
package com.example.android.weatherlistwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.adapters.RepliesAdapter;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.ReplyModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.example.android.weatherlistwidget.parser.RepliesParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentsFragment extends Fragment {


    private ImageView picture;
    private TextView date;
    private TextView name;
    private TextView maintext;
    private Animation zoomin;
    Animation zoomout;
    ImageView imwlikes;
    private ImageView avatar ;
    /**
     * The library's shared loader; displayImage calls here use options and optionsRound, which
     * onAttach builds before any view exists.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Used for the post photo: transparent while loading, on failure and for an empty URI, cached
     * in memory and on disk, decoded as RGB_565 to halve bitmap memory.
     */
    private DisplayImageOptions options;
    /**
     * Used for the avatar: shows anonymous_user while loading and draws the bitmap with rounded
     * corners of radius 90.
     */
    private DisplayImageOptions optionsRound;
    TextView likes;
    TextView comments;
    /**
     * Which heart drawable is shown follows actualPost.isLikedByMe, which is set by the replies
     * response and by each successful like response.
     */
    Drawable heartEmpty;
    Drawable heartFull;
    /**
     * Read in the reply response for the stored "id" value, which becomes the Facebook id of the
     * locally added reply.
     */
    ObscuredSharedPreferences prefsFb_App;
    RecyclerView mRecyclerView;
    /**
     * Null until the replies response or the first sent reply creates it; showCard clears its list
     * when a post is shown again.
     */
    RepliesAdapter adapterReplies;
    /**
     * Stays null when the no-argument constructor was used, and onCreateView checks for that
     * before touching any view.
     */
    PostModel actualPost=null;
    /**
     * A copy of the post author's id, name and Facebook id, handed to RepliesParser with each
     * replies response.
     */
    UserNoRealmModel user=new UserNoRealmModel();
    /**
     * Both colors start at 0 and serve as the fallback when resolveColor finds no theme attribute.
     */
    int button2color;
    int button1color;

    /**
     * The system re-makes the fragment with this one after a rotation or a process restore; the
     * post is not kept, so onCreateView closes the fragment.
     */
    public CommentsFragment(){
    }

    /**
     * Copies the author's fields into user. Any exception, for example a post with no user, so
     * that getUser() returns null, leaves the id "NA" and empty name and Facebook id.
     */
    public CommentsFragment(PostModel actualPost){
        this.actualPost=actualPost;
        try{
            user.setIdUser(actualPost.getUser().getIdUser());
            user.setName(actualPost.getUser().getName());
            user.setFacebookid(actualPost.getUser().getFacebookid());

        }
        catch (Exception e){
            user.setIdUser("NA");
            user.setName("");
            user.setFacebookid("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no post there is nothing to show, so the fragment removes itself and returns no
        // view; onActivityCreated then skips getPost as well.
        if (actualPost==null){
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        imwlikes= (ImageView)  rootView.findViewById(R.id.like);

        avatar = (ImageView)  rootView.findViewById(R.id.im_avatar);
        picture = (ImageView)  rootView.findViewById(R.id.im_photo);
        name = (TextView)  rootView.findViewById(R.id.tx_name);
        likes = (TextView)  rootView.findViewById(R.id.likes);
        comments = (TextView)  rootView.findViewById(R.id.comments);
        date= (TextView)  rootView.findViewById(R.id.tx_date);
        maintext= (TextView)  rootView.findViewById(R.id.mainText);
        heartFull= ResourcesCompat.getDrawable(getResources(),R.drawable.heart,null);
        heartEmpty= ResourcesCompat.getDrawable(getResources(),R.drawable.heartred,null);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.rv_replies);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The counts are set only when present; otherwise the layout's own text stays.
        if (actualPost.getLikes()!=null){likes.setText(actualPost.getLikes().toString());}
        if (actualPost.getComments()!=null){comments.setText(actualPost.getComments().toString());}

        MDButton button2 =  (MDButton) rootView.findViewById(R.id.button_med2);
        MDButton button1 =  (MDButton) rootView.findViewById(R.id.button_med1);
        button2.setAllCapsCompat(true);
        button1.setAllCapsCompat(true);

        // resolveColor returns the theme attribute's color if set, else the field's current value
        // (0 on first creation).
        button1color= DialogUtils.resolveColor(getContext(), R.attr.md_positive_color,button1color);
        button2color=DialogUtils.resolveColor(getContext(), R.attr.md_neutral_color,button2color);

        button2.setTextColor(globalInfo.getActionTextStateList(getContext(), button1color));
        button1.setTextColor(globalInfo.getActionTextStateList(getContext(), button2color));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the photo in its own activity, passing the post's image URL as the
                // "urlPhoto" extra.
                Intent intent = new Intent(v.getContext(), ImageView_News.class);
                intent.putExtra("urlPhoto",actualPost.getPost_imageurl());
                v.getContext().startActivity(intent);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text dialog with an empty hint and empty prefill; it closes with the negative
                // button or by sending input.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.neutral)
                        .content(R.string.labelmessage)
                        .negativeText(R.string.close)

                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                    // Input of two characters or fewer is dropped without a message: "ok" (length
                    // 2) is not sent, "yes" (length 3) is.
                    if (input.length()>2){ sendReplyMessage(input.toString(),actualPost.getPost_id());}

                            }
                        }).show();

            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the comments view by removing this fragment and popping the back stack.
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.remove(CommentsFragment.this);
                fragmentTransaction.commit();
                fragmentManager.popBackStack();
            }
        });
        zoomin= AnimationUtils.loadAnimation(getContext(),R.anim.zoomin);
        zoomout= AnimationUtils.loadAnimation(getContext(),R.anim.zoomout);
        imwlikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The heart is switched right away; the like request's error listener, or sendLike
                    // when there is no connection, switches it back
                    imwlikes.setAnimation(zoomout);
                    imwlikes.startAnimation(zoomout);
                    if (actualPost.isLikedByMe()){
                        imwlikes.setImageDrawable(heartEmpty);
                    }
                    else{
                        imwlikes.setImageDrawable(heartFull);
                    }
                    // Clicks stay disabled until a like response arrives; both the success and
                    // error listeners (and sendLike without a connection) turn them back on.
                    imwlikes.setClickable(false);
                    sendLike(!actualPost.isLikedByMe(),actualPost.getPost_id());
                }
                catch (Exception e){
                    // Any exception from switching the heart or starting the like shows "Retry!"
                    // instead of crashing the click.
                    globalInfo.showError("Retry!",getActivity());


                }


            }
        });


        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
        // Runs after onCreateView, so the views that showCard and the response listeners write to
        // are already bound.
        if (actualPost!=null){getPost(actualPost);}

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)

                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        optionsRound = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anonymous_user)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Wraps the app's private "fastwidgetz" preferences file.
        prefsFb_App = new ObscuredSharedPreferences(activity,

                activity.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));
    }

    /**
     * Fills the card from item and makes it the current post, so later like and reply callbacks
     * act on it.
     */
    private void showCard(PostModel item) {
        if (adapterReplies!=null){adapterReplies.feedItemList.clear();}
        this.actualPost=item;

        maintext.setText(item.getPost_content());
        name.setText(item.getUser().getName());
        date.setText(item.getPost_date());
        // A post with no comment count shows "0" here, unlike onCreateView, which leaves the
        // layout text.
        if (item.getComments()!=null){comments.setText(item.getComments().toString());}
        else{comments.setText("0");}

        // The avatar is the Graph API profile picture for the author's Facebook id, requested at
        // 50 by 50.
        imageLoader.displayImage("https://graph.facebook.com/"+ item.getUser().getFacebookid()+"/picture?width=50&height=50",avatar,optionsRound);


        // The photo is shown only for a URL that is non-null, non-empty and not the literal text
        // "null"; a post whose URL is the string "null" has its photo view hidden (GONE).
        if (item.getPost_imageurl()!=null){
            if (!item.getPost_imageurl().equals("")
                    &&
                    (!item.getPost_imageurl().equals("null"))){

                imageLoader.displayImage(item.getPost_imageurl(),picture,options);
                picture.setVisibility(View.VISIBLE);
            }
            else {
                picture.setVisibility(View.GONE);
            }}

        else{
            picture.setVisibility(View.GONE);
        }

    }


    private void getPost(final PostModel model){
        showCard(model);
        // Cancels every queued request tagged with this class, which is the same tag set below,
        // so reloading a post drops any replies load still pending.
        VolleySingleton.getInstance(getContext()).getRequestQueue().
                cancelAll(Activity_ProfileRecyclerViewActivity.class);
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://www.backend.example/fastmessenger/getPostReplies_v3.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The parser reads the replies and whether the current user liked this
                            // post from the response, using the author copy and the post id.
                            RepliesParser parser = new RepliesParser(response,user,model.getPost_id().toString());


                            // Only a liked post changes the heart here; otherwise the drawable set
                            // in the layout stays.
                            if (parser.isLiked()){imwlikes.setImageDrawable(heartFull);}
                            actualPost.setIsLikedByMe(parser.isLiked());

                            // Each load replaces the adapter with a new one over the parsed list.
                            adapterReplies = new RepliesAdapter(getContext(),parser.getList());
                            mRecyclerView.setAdapter(adapterReplies);

                        }
                    },

            new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is built from the RecyclerView's context, so it does not
                        // depend on getContext() at the time the request fails.
                        globalInfo.showError(mRecyclerView.getContext().getString(R.string.error_net_1), mRecyclerView.getContext());
                    }
                }
            )
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("surname","YOUR_API_TOKEN");
                    params.put("post_id_root",model.getPost_id().toString());

                    // When no user id is stored yet, getMyUserId is called so that the next read
                    // of getUserID has a value to send.
                    if (PreferencesStorage.getUserID()==null
                            ||
                            PreferencesStorage.getUserID().isEmpty()
                            ||
                            PreferencesStorage.getUserID().equals("") ){
                        PreferencesStorage.getMyUserId(getContext());
                    }
                    params.put("idUser",PreferencesStorage.getUserID());

                    return params;
                }
            };

            // This tag is the one cancelAll uses above, tying the two together.
            stringRequest.setTag(Activity_ProfileRecyclerViewActivity.class);
            VolleySingleton.getInstance(getContext()).add(stringRequest);
        }
        catch (Exception e){

        }
    }



    final void sendReplyMessage(final String replyContent,final Integer postId){

        try {
            // Empty content or no connection shows the network error and sends nothing.
            if (replyContent.length() > 0 && globalInfo.checkInternetz(getContext())) {

                final PostModel myMessage = new PostModel();

                myMessage.setPost_content(replyContent);
                myMessage.setPost_date("Now");
                myMessage.setPost_id(999999999);
                myMessage.setUser(PreferencesStorage.getMe());
                myMessage.setisReply(true);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://backend.example/fastmessenger/setRoomReplyMessage_v3.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // On success the reply is added locally from the typed text, named
                                // "Me" with date "Now", rather than re-fetching the replies.
                                ReplyModel myReplyMessage = new ReplyModel();

                                myReplyMessage.setReply_content(replyContent);
                                myReplyMessage.setReply_date("Now");
                                myReplyMessage.setReply_id("x");
                                myReplyMessage.setFacebookid(prefsFb_App.getString("id",""));
                                myReplyMessage.setName("Me");

                                // The replies may not have loaded (yet): the reply starts the list.
                                if (adapterReplies==null){
                                    adapterReplies = new RepliesAdapter(getContext(),new ArrayList<ReplyModel>());
                                    mRecyclerView.setAdapter(adapterReplies);
                                }
                                adapterReplies.feedItemList.add(myReplyMessage);
                                adapterReplies.notifyDataSetChanged();
                                // The comment counter is raised by one only after the server
                                // answered, e.g. 4 becomes 5 and is written to the comments view.
                                actualPost.setComments(actualPost.getComments()+1);
                                comments.setText(actualPost.getComments().toString());

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed reply is only logged; the dialog is already closed and
                                // nothing is shown to the user.
                                error.printStackTrace();
                            }
                        }
                )

                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        Encryption enc = new Encryption();
                        // The reply text is sent encrypted; the other parameters go as plain text.
                        params.put("reply_content",enc.encrypt(replyContent));
                        if (PreferencesStorage.getUserID()==null
                                ||
                                PreferencesStorage.getUserID().isEmpty()
                                ||
                                PreferencesStorage.getUserID().equals("") ){
                            PreferencesStorage.getMyUserId(getContext());
                        }
                        params.put("reply_idUser",PreferencesStorage.getUserID());
                        params.put("room_id","0");
                        params.put("post_id",postId.toString());

                        if (actualPost.getLatlng()!=null) {
                            try {
                                // Coordinates are sent only when both are nonzero: a location with
                                // latitude 0 and longitude 12 sends neither "lat" nor "lon".
                                if (actualPost.getLatlng().longitude != 0 && actualPost.getLatlng().latitude != 0) {
                                    params.put("lon", new Double(actualPost.getLatlng().longitude).toString());
                                    params.put("lat", new Double(actualPost.getLatlng().latitude).toString());
                                }
                            }catch (Exception e){}
                        }

                        params.put("surname","YOUR_API_TOKEN");

                        return params;
                    }
                };

                VolleySingleton.getInstance(getContext()).add(stringRequest);
            } else {
                globalInfo.showError(getContext().getString(R.string.error_net_1), getContext());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * like is the state being asked for, the opposite of the current isLikedByMe, as passed by the
     * heart's click handler.
     */
    final void sendLike(final Boolean like,final Integer postId){

        try {
            if (globalInfo.checkInternetz(getContext())) {

                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://backend.example/fastmessenger/setLikePost_v1.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                try {
                                    // The count moves only after the server answers: 5 likes with
                                    // like true becomes 6, with like false becomes 4.
                                    if (like){actualPost.setLikes(actualPost.getLikes()+1);}
                                    else{actualPost.setLikes(actualPost.getLikes()-1);}
                                    likes.setText(actualPost.getLikes().toString());
                                    // Storing the new state lets the next click ask for the
                                    // opposite and the error listener restore the right heart.
                                    actualPost.setIsLikedByMe(like);
                                    imwlikes.setClickable(true);

                                }
                                catch (Exception e){e.printStackTrace();}

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                try {
                                    imwlikes.setClickable(true);
                                    // isLikedByMe is unchanged after a failure, so this switches the
                                    // heart back to the drawable getPost shows for that state.
                                    if (actualPost.isLikedByMe()){
                                        imwlikes.setImageDrawable(heartFull);
                                    }
                                    else{
                                        imwlikes.setImageDrawable(heartEmpty);
                                    }

                                }catch (Exception e){}
                            }
                        }
                )

                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        if (PreferencesStorage.getUserID()==null
                                ||
                                PreferencesStorage.getUserID().isEmpty()
                                ||
                                PreferencesStorage.getUserID().equals("") ){
                            PreferencesStorage.getMyUserId(getContext());
                        }
                        params.put("idUser",PreferencesStorage.getUserID());
                        // Sent as the text "true" or "false".
                        params.put("like",like.toString());
                        params.put("post_id",postId.toString());
                        params.put("surname","YOUR_API_TOKEN");
                        return params;
                    }
                };




                VolleySingleton.getInstance(getContext()).add(stringRequest);
            } else {
                imwlikes.setClickable(true);
                // Uses the same state-to-drawable mapping as the error listener, undoing the
                // switch made on click.
                imwlikes.setImageDrawable(actualPost.isLikedByMe() ? heartFull : heartEmpty);
                globalInfo.showError(getContext().getString(R.string.error_net_1), getContext());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


}
