/*
 * Shows a list of ReplyModel entries as cards, each with a rounded avatar and the reply text. The
 * list passed to the constructor is kept by reference in feedItemList and read by position at bind
 * time. Avatars are loaded through the shared ImageLoader using one set of display options built
 * once per adapter.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.ReplyModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class RepliesAdapter extends RecyclerView.Adapter<RepliesViewHolder> {
    public ArrayList<ReplyModel> feedItemList;
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;

    public RepliesAdapter(Context context, ArrayList<ReplyModel> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;

        // The options are shared by every row. A 90 px corner radius rounds the avatar. Memory and
        // disk caching let a recycled row redisplay a picture without fetching it again. RGB_565
        // takes 2 bytes per pixel, so a 150x150 bitmap needs 45,000 bytes instead of 90,000.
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

    @Override
    public RepliesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.replies_card, null);

        RepliesViewHolder viewHolder = new RepliesViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RepliesViewHolder repliesViewHolder, int i) {
        ReplyModel replyItem = feedItemList.get(i);

        // The picture URL is built from the reply's facebookid and asks for a 150 by 150 image. An
        // empty or failed load shows a transparent image.
        imageLoader.displayImage("https://graph.facebook.com/" + replyItem.getFacebookid() + "/picture?width=150&height=150", repliesViewHolder.imageView, options);

        repliesViewHolder.textView.setText(replyItem.getReply_content());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so an adapter built without a list binds nothing instead of
        // failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }
}
