package com.example.android.weatherlistwidget.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RoomAdapter extends RealmRecyclerViewAdapter<RoomModel> {

    private DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000.
     */
    final long dayhours = 86400000;
    Long currentTime;
    String message = "";

    public RoomAdapter(String message) {
        this.message = message;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Refreshed each time a holder is created, not each time a row is bound.
        currentTime = System.currentTimeMillis();


        // Built on the first holder only and shared by every later bind.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_profile)
                    .showImageForEmptyUri(android.R.color.transparent)
                    .showImageOnFail(android.R.color.transparent)
                    .displayer(new RoundedBitmapDisplayer(90))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        // Passing false keeps the parent's layout params but lets RecyclerView attach the view
        // itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_card, viewGroup, false);
        return new RoomAdapter$EventViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RoomAdapter$EventViewHolder viewHolder = (RoomAdapter$EventViewHolder) holder;

        try {
            RoomModel room = getItem(i);

            viewHolder.what.setText(room.getRoom_name());
            // The cover is appended to a fixed path prefix. A null cover becomes the literal text
            // "null".
            imageLoader.displayImage("http://ir0.mobify.com/150/" + room.getRoom_cover(), viewHolder.avatar, options);

        } catch (Exception e) {
            // A room that cannot be read leaves its row blank rather than showing a recycled row's
            // room.
            viewHolder.what.setText("");
            imageLoader.displayImage(null, viewHolder.avatar, options);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setRealmAdapter has been called.
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    /**
     * context must be an Activity. From API 21 a Slide exit transition is set on the window. Older
     * versions use overridePendingTransition with the pull/push animations.
     */
    public void setExit(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ((Activity) context).getWindow().setExitTransition(new Slide());
        } else {
            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * On API 21+ with a view, a scene transition named "robot" is shared. Without a view, a plain
     * scene transition starts and the exit is set afterwards. Below 21 the activity starts
     * normally, then setExit runs.
     */
    public void startActivityIntent(Intent intent, View v, Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (v != null) {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation((Activity) context, v, "robot");
                context.startActivity(intent, options.toBundle());
            } else {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation((Activity) context);
                context.startActivity(intent, options.toBundle());
                setExit(context);
            }
        } else {
            ((Activity) context).startActivity(intent);
            setExit(context);
        }
    }
}
