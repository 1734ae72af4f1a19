/*
 * Lists the rooms found by a roomsParser built from a type and a query, as cards with a name and a
 * rounded cover. Parsing runs once in the constructor. Every count and bind then reads the
 * parser's list by position, and each row's holder keeps this adapter so a click can reach the
 * same list and offer to save the room.
 */
package com.example.android.weatherlistwidget.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.parser.roomsParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SearchRoomAdapter extends RecyclerView.Adapter<SearchRoomViewHolder> {

    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    roomsParser uParser;

    public SearchRoomAdapter(String type, String query){
        uParser = new roomsParser(type, query);
        // parse runs synchronously while the adapter is constructed, so whatever getList returns
        // afterwards is what the rows show.
        uParser.parse();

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
    public SearchRoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_card, viewGroup, false);
        return new SearchRoomViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(SearchRoomViewHolder viewHolder, int i) {
        // The position indexes the same list that getItemCount measures, so valid positions run
        // from 0 to size minus 1.
        RoomModel room = uParser.getList().get(i);

        viewHolder.tvName.setText(room.getRoom_name());

        // Unlike RoomAdapter, the cover value is used as the full image URI. An empty or failing
        // cover shows transparent.
        imageLoader.displayImage(room.getRoom_cover(), viewHolder.avatar, options);

    }

    @Override
    public int getItemCount() {
        // The size is read from the parser on every call rather than stored, so the count always
        // matches the list used in binding.
        return uParser.getList().size();
    }


}
