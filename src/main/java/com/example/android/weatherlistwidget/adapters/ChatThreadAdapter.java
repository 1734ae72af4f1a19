/*
 * Binds a Realm-backed list of chat messages to rows that each hold two layouts: one for the
 * friend's messages and a reversed one for the user's own. Each bind shows only the side that fits
 * the message's user, then sets the time and text and turns links in the text into clickable
 * links. It also loads any attachment image from a folder on external storage through the shared
 * image loader. The folder prefix and display options are set up in onCreateViewHolder, so they
 * exist before any bind or click reads them.
 */
package com.example.android.weatherlistwidget.adapters;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DateFormat;
import java.util.Date;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.android.weatherlistwidget.ImageView_News;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Adapter for the messages of a chat thread (own messages and the friend's messages)
 */
public class ChatThreadAdapter extends RealmRecyclerViewAdapter<ChatModel> {
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    /**
     * Prefix for attachment paths, a file URI to the fastmessenger folder on external storage;
     * also read by the view holder's click handler.
     */
    String root;

    private DisplayImageOptions options;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        root="file:///"+ Environment.getExternalStorageDirectory().toString()+"/fastmessenger/";


        // Built once and shared by all rows: user drawable while loading, transparent for empty or
        // failed loads, 500 ms fade-in, exact scaling, cached in memory and on disk, decoded as
        // RGB_565.
        if (options==null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.user)
                    .showImageForEmptyUri(android.R.color.transparent)
                    .showImageOnFail(android.R.color.transparent)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }


        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thread_row, viewGroup, false);

        return new EventViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder storeViewHolder, int i) {

        EventViewHolder holder = (EventViewHolder) storeViewHolder;
        // Rows are recycled, so both pictures are cleared before binding; otherwise a previous
        // message's image could stay visible.
        holder.pic.setImageBitmap(null);
        holder.picr.setImageBitmap(null);

        try {
            ChatModel event = getItem(i);
            // A message with no user, or with a user named "Me" in any letter case, uses the
            // reversed layout; every other name uses the friend's layout.
            if(event.getUser()==null) showMessageFromME( holder,event);
            else if("Me".equalsIgnoreCase(event.getUser().getName())) showMessageFromME( holder,event);
            else showMessageFromFriend(holder,event);



        } catch (Exception e) {
            // Any failure while binding leaves the friend text empty instead of stopping the list.
            // A null name goes on the friend's side and a null attachment URL means no attachment.
            holder.what.setText("");
        }

    }

    private void showMessageFromFriend(EventViewHolder holder, ChatModel event) {

        // A recycled row may still show the other side, so both visibilities are set on every
        // bind.
        holder.contenitorereversed.setVisibility(View.GONE);
        holder.contenitorenormal.setVisibility(View.VISIBLE);

        // Medium date and short time in the default locale, from the message time in milliseconds
        // since the epoch.
        holder.when.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(event.getTime())));
        holder.what.setText(event.getText());
        // null, "NA" and the empty string all mean there is no attachment; then both picture views
        // are hidden.
        if(event.getAttachmentUrl()!=null && !event.getAttachmentUrl().equals("NA") && !event.getAttachmentUrl().equals("")){

            holder.picr.setVisibility(View.GONE);
            holder.pic.setVisibility(View.VISIBLE);

            imageLoader.displayImage(root+event.getAttachmentUrl(),holder.imageAwarepic,options);
        }
        else{
            holder.pic.setVisibility(View.GONE);
            holder.picr.setVisibility(View.GONE);
        }

        // Runs after setText because it scans the current text and turns web addresses, emails,
        // phone numbers and map addresses into links.
        Linkify.addLinks(holder.what, Linkify.ALL);
    }

    /**
     * Mirror of showMessageFromFriend using the reversed layout and its views whenr, whatr and
     * picr.
     */
    private void showMessageFromME(EventViewHolder holder, ChatModel event) {

        holder.contenitorereversed.setVisibility(View.VISIBLE);
        holder.contenitorenormal.setVisibility(View.GONE);

        holder.whenr.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(event.getTime())));
        holder.whatr.setText(event.getText());
        if(event.getAttachmentUrl()!=null && !event.getAttachmentUrl().equals("NA") && !event.getAttachmentUrl().equals("")){

            holder.picr.setVisibility(View.VISIBLE);
            holder.pic.setVisibility(View.GONE);

            imageLoader.displayImage(root+event.getAttachmentUrl(),holder.imageAwarepicr,options);
        }
        else{
            holder.pic.setVisibility(View.GONE);
            holder.picr.setVisibility(View.GONE);
        }

        Linkify.addLinks(holder.whatr, Linkify.ALL);
    }

    @Override
    public int getItemCount() {
        // Returns zero when no Realm adapter is set or reading its count throws, so the list shows
        // empty instead of crashing.
        if (getRealmAdapter() != null) {
            try {
                return getRealmAdapter().getCount();
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Keeps the adapter so a click can read the tapped message and the root prefix.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        final ChatThreadAdapter adapter;
        public TextView when;
        public TextView what;
        public TextView whenr;
        public TextView whatr;
        public ImageView pic,picr;
        public LinearLayout contenitorenormal,contenitorereversed;
        public ImageAware imageAwarepic,imageAwarepicr;

        public EventViewHolder(final ChatThreadAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;

            when = (TextView) v.findViewById(R.id.time);
            whenr = (TextView) v.findViewById(R.id.rtime);
            what = (TextView) v.findViewById(R.id.chat_msg);
            whatr = (TextView) v.findViewById(R.id.rmsg);
            pic = (ImageView) v.findViewById(R.id.photo);
            picr =(ImageView) v.findViewById(R.id.rphoto);
            contenitorenormal = (LinearLayout) v.findViewById(R.id.linearmsg);
            contenitorereversed = (LinearLayout) v.findViewById(R.id.rlinearmsg);

            // A picture can only be tapped while visible, which happens only when the message has
            // an attachment.
            pic.setOnClickListener(this);
            picr.setOnClickListener(this);


            /**Oggetto imageAware come intermediario tra ImageLoader e ImageView, usato con displayImage(imageUri,imageAwarepic).
             * Un'istanza diversa per ciascuna delle due immageview */
            imageAwarepic = new ImageViewAware(pic, false);
            imageAwarepicr = new ImageViewAware(picr, false);

        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            ChatModel model=adapter.getItem(getPosition());

            // Only "NA" is checked here; rows whose URL is null or empty already hide both
            // pictures.
            if (!model.getAttachmentUrl().equals("NA")) {

                Intent sendIntent = new Intent(v.getContext(),ImageView_News.class);
                sendIntent.putExtra("urlPhoto",
                        adapter.root+model.getAttachmentUrl());

                /**CODICE PER LOLLIPOP: animazione di transizione tra activity*/
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {

                    // Shared-element transition from the tapped picture under the name "robot".
                    // The cast needs the view's context to be an Activity.
                    ActivityOptions options=ActivityOptions.makeSceneTransitionAnimation((Activity) v.getContext(),v,"robot");
                    v.getContext().startActivity(sendIntent, options.toBundle());
                }else{
                    v.getContext().startActivity(sendIntent);
                }


            }
        }

    }
}
