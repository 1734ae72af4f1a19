/*
 * Shows a conversation room's posts in a RecyclerView under one header view, and lets a user reply
 * to a post or open a friend dialog from a row. Position 0 is treated as the header and position n
 * as mItems entry n-1, an offset that getItemCount, getItemViewType, onBindViewHolder and getXItem
 * all rely on. ItemViewHolder handles clicks: the reply icon opens a text-input dialog whose text
 * goes to sendTextMessage. That method posts the encrypted reply with Volley and, on success,
 * inserts a local reply post into the shared mItems list and rebinds the list. An avatar click
 * hands that row's user to FriendManager.
 */
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.PreferencesStorage;
import com.example.android.weatherlistwidget.VolleySingleton;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.globalInfo;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder to pick the
     * holder class.
     */
    private final static int VIEW_TYPE_HEADER = 0;
    private final static int VIEW_TYPE_ITEM = 1;

    FriendManager fmanager;

    /**
     * The caller's list object itself is stored, so the add methods also change the list the
     * caller holds.
     */
    private ArrayList<PostModel> mItems;
    private View mHeaderView;
    private DisplayImageOptions options;

    private LayoutInflater mInflater;

    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;

    String room_id;
    Encryption encrypt;

    /**
     * userId is used only to build the FriendManager; the other arguments are stored for binding
     * and for sending replies.
     */
    public SimpleHeaderRecyclerAdapter(String userId, Context context, ArrayList<PostModel> posts, View headerView, String room_id) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.room_id = room_id;
        encrypt = new Encryption();
        fmanager = new FriendManager(context,userId);
        mItems = posts;
        mHeaderView = headerView;

        // Every avatar load shows ic_avatar while loading, for an empty URI and on failure, so
        // passing a null URI (as the bind error path does) shows the placeholder.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_avatar)
                .showImageForEmptyUri(R.drawable.ic_avatar)
                .showImageOnFail(R.drawable.ic_avatar)
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Inserts at mItems index 0, which appears at adapter position 1, just under the header; no
     * notify call is made, so the caller must refresh the view.
     */
    public void add(PostModel object)
    {
        if (mItems!=null)
            mItems.add(0,object);
    }

    /**
     * position is an mItems index, not an adapter position; with a null list nothing happens.
     */
    public void add(PostModel object, int position)
    {
        if (mItems!=null)
            mItems.add(position,object);
    }

    @Override
    public int getItemCount() {
        // With a header and 5 posts this returns 6, one slot for the header plus one per post.
        return (null != mHeaderView ? (mItems.size() + 1) : mItems.size());
    }

    public PostModel getLastItem()
    {
        // Returns null for a null or empty list instead of throwing.
        if (mItems!=null && mItems.size()>0)
            return mItems.get(mItems.size()-1);
        else
            return null;
    }

    // Adapter position 0 is the header, so items are shifted by one
    public PostModel getXItem(int position)
    {
        // Expects an adapter position of 1 or more; a null or empty list gives null.
        if (mItems!=null && mItems.size()>0)
            return mItems.get(position-1);
        else
            return null;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Every header holder wraps the same header view instance passed to the constructor.
            return new HeaderViewHolder(mHeaderView);
        } else {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params and leaves attaching to the RecyclerView.
            return new ItemViewHolder(this,mInflater.inflate(R.layout.row_conversation, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header holders skip binding entirely, because the header view is set up by its owner.
        boolean isItemHolder = holder instanceof ItemViewHolder;
        // A failure while binding blanks that post's row, so it does not keep what the recycled
        // holder last showed.
        try {
            if (isItemHolder) {
                // Subtract one to step over the header slot.
                PostModel item = mItems.get(position - 1);

                if (item != null&&item.getUser()!=null) {

                    ((ItemViewHolder) holder).name.setText(item.getUser().getName());

                    // Replies show the indent margin and never offer a reply icon; top-level posts
                    // hide the margin.
                    if (item.getisReply()) {
                        ((ItemViewHolder) holder).replymargin.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).reply.setVisibility(View.GONE);
                    } else {
                        ((ItemViewHolder) holder).replymargin.setVisibility(View.GONE);

                        // Top-level posts whose author id is "0" get no reply icon.
                        if (!item.getUser().getIdUser().equals("0"))
                            ((ItemViewHolder) holder).reply.setVisibility(View.VISIBLE);
                        else
                            ((ItemViewHolder) holder).reply.setVisibility(View.GONE);
                    }

                    ((ItemViewHolder) holder).what.setText(item.getPost_content());
                    ((ItemViewHolder) holder).when.setText(item.getPost_date());
                    // Links in the text are made clickable only when there is content to scan.
                    if (item.getPost_content()!=null)
                    Linkify.addLinks( ((ItemViewHolder) holder).what, Linkify.ALL );

                    // The avatar URL is built from the author's Facebook id and requests a 150 by
                    // 150 picture; the options supply the placeholder and caching.
                    imageLoader.displayImage("https://graph.facebook.com/" +item.getUser().getFacebookid() + "/picture?width=150&height=150", ((ItemViewHolder) holder).avatar, options);
                }

            }
        } catch (Exception e) {
            ((ItemViewHolder) holder).name.setText("");
            ((ItemViewHolder) holder).what.setText("");
            ((ItemViewHolder) holder).when.setText("");
            imageLoader.displayImage(null, ((ItemViewHolder) holder).avatar, options);
        }


    }

    /**
     * Sends a reply to post asynchronously and returns at once; position is the adapter position
     * of the replied-to row. Any exception while building or queueing the request is only printed.
     */
    final void sendTextMessage(final String content, final PostModel post,final int position) {
        try {

            // An empty reply, or no connection, shows the check-connection error and sends
            // nothing.
            if (content.length() > 0 && globalInfo.checkInternetz(context)) {
                StringRequest myReq = new StringRequest(
                        Request.Method.POST,
                        "https://messenger.example/fastmessenger/setRoomReplyMessage_v3.php",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                // Success is judged only by the response text not containing
                                // "false".
                                if (!response.contains("false")) {
                                    // Builds a local reply post dated "Now" and authored by the
                                    // current user, so the reply shows before any reload.
                                    PostModel newPost = new PostModel();
                                    newPost.setPost_content(content);
                                    newPost.setPost_date("Now");
                                    newPost.setPost_id(999999999);
                                    newPost.setUser(PreferencesStorage.getMe());
                                    newPost.setisReply(true);
                                    // Passing the adapter position as an mItems index places the
                                    // reply right after the replied-to post: replying to adapter
                                    // position 3 (mItems[2]) inserts at mItems[3], shown at
                                    // position 4.
                                    SimpleHeaderRecyclerAdapter.this.add(newPost, position);
                                    // Needed because add does not notify; the whole list is
                                    // rebound.
                                    SimpleHeaderRecyclerAdapter.this.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(context, "Sorry! Try again!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are logged and shown to the user.
                        error.printStackTrace();
                        globalInfo.showError(context.getString(R.string.Socket_Error), context);
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this when it builds the request body, so the user id is
                        // read at send time, not when the request was created.
                        Map<String, String> params = new HashMap<>();
                        params.put("reply_content", encrypt.encrypt(content));

                        // If no user id is stored, getMyUserId is called before the id is read for
                        // the request.
                        if (PreferencesStorage.getUserID() == null || PreferencesStorage.getUserID().isEmpty() || PreferencesStorage.getUserID().equals(""))
                            PreferencesStorage.getMyUserId(context);

                        params.put("reply_idUser", PreferencesStorage.getUserID());
                        params.put("room_id", room_id);
                        // Identifies the replied-to post by its id and its author's id and gcmid.
                        params.put("post_id", post.getPost_id().toString());
                        params.put("post_idUser", post.getUser().getIdUser());
                        params.put("post_gcmid", post.getUser().getGcmid());
                        params.put("surname", "YOUR_API_SECRET");

                        return params;
                    }
                };
                // Queued on the shared Volley queue; the listeners above run when the response or
                // error arrives.
                VolleySingleton.getInstance(context).add(myReq);
            } else {
                globalInfo.showError(context.getString(R.string.check_internet_conenection), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the header view; it needs no fields because onBindViewHolder never binds it.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    /**
     * Caches one row's views and keeps the adapter reference, since a static nested class cannot
     * reach the adapter otherwise.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
          TextView what;
          TextView when;
          TextView name;
          ImageView avatar;
          ImageView reply;
          View replymargin;
          final SimpleHeaderRecyclerAdapter adapter;

        public ItemViewHolder(SimpleHeaderRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            name = (TextView) view.findViewById(R.id.userName);
            what = (TextView) view.findViewById(R.id.message);
            avatar = (ImageView) view.findViewById(R.id.userAvatar);
            when = (TextView) view.findViewById(R.id.lastMessageTime);
            reply = (ImageView) view.findViewById(R.id.replyButton);
            replymargin = view.findViewById(R.id.replyborder);

            // Both icons share one listener, and onClick tells them apart by comparing the clicked
            // view.
            reply.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

            if (v==reply) {
                // Position and post are captured before the dialog opens, so the reply goes to the
                // post as it was at click time.
                final int position = getPosition();
                final PostModel item = adapter.getXItem(position);

                new MaterialDialog.Builder(adapter.context)
                        .title(R.string.yourreply)
                        .content(R.string.hasAlreadyAva)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // At least three characters are required; "ok" is rejected with a
                                // toast.
                                if (input.length() > 2)
                                    adapter.sendTextMessage(input.toString(), item, position);
                                else
                                    Toast.makeText(adapter.context, "Sorry! You should write something longer!",
                                            Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();

            } else{

                // Any click other than the reply icon is the avatar, so this row's author is
                // loaded.
                UserNoRealmModel user=adapter.getXItem(getPosition()).getUser();

                // The clicked view is passed along with the author's name, id and Facebook id.
                adapter.fmanager.addFriendDialog(v,user.getName(),user.getIdUser(),user.getFacebookid());
            }



        }
    }
}
