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

/**
 * Adapter for the messages of a chat thread (own messages and the friend's messages)
 */
public class ChatThreadAdapter extends RealmRecyclerViewAdapter<ChatModel> {
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    /**
     * Prefix for attachment URIs. It is set in onCreateViewHolder, so it stays null until the
     * first holder is created.
     */
    String root;

    private DisplayImageOptions options;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        root="file:///"+ Environment.getExternalStorageDirectory().toString()+"/fastmessenger/";


        // Built once and shared by every holder; later calls reuse it.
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

        return new ChatThreadAdapter$EventViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder storeViewHolder, int i) {

        ChatThreadAdapter$EventViewHolder holder = (ChatThreadAdapter$EventViewHolder) storeViewHolder;
        // Clear both pictures first so a recycled row does not show the previous message's image
        // while the new one loads.
        holder.pic.setImageBitmap(null);
        holder.picr.setImageBitmap(null);

        try {
            ChatModel event = getItem(i);
            // A message with no user, or with a user named "Me" in any letter case, goes on the
            // own-message side. Every other message goes on the friend's side.
            if(event.getUser()==null) showMessageFromME( holder,event);
            else if("Me".equalsIgnoreCase(event.getUser().getName())) showMessageFromME( holder,event);
            else showMessageFromFriend(holder,event);



        } catch (Exception e) {
            // Any failure while binding leaves the friend text empty instead of stopping the list.
            // A null name goes on the friend's side and a null attachment URL means no attachment.
            holder.what.setText("");
        }

    }

    /**
     * Each row has both layouts. Only one container is visible, and each side has its own time,
     * text and picture views.
     */
    private void showMessageFromFriend(ChatThreadAdapter$EventViewHolder holder, ChatModel event) {

        holder.contenitorereversed.setVisibility(View.GONE);
        holder.contenitorenormal.setVisibility(View.VISIBLE);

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

        // Runs after setText so links are found in the new text.
        Linkify.addLinks(holder.what, Linkify.ALL);
    }

    private void showMessageFromME(ChatThreadAdapter$EventViewHolder holder, ChatModel event) {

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
        // Returns 0 while no realm adapter is set, or if counting throws.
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
}
