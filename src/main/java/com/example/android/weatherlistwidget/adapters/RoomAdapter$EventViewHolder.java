package com.example.android.weatherlistwidget.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.RoomFlexibleSpaceWithImageRecyclerViewActivity;
import com.example.android.weatherlistwidget.models.RoomModel;

/**
 * Row for a saved room. A tap opens the room screen and a long press offers removal.
 */
class RoomAdapter$EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public RoomAdapter$EventViewHolder(final RoomAdapter roomAdapter, final View itemView) {
        super(itemView);
        this.roomAdapter = roomAdapter;
        this.what = (TextView) itemView.findViewById(R.id.what);
        this.avatar = (ImageView) itemView.findViewById(R.id.robImageView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // getPosition is read at click time, so it follows the row's current position rather than
        // its position when bound.
        final RoomModel room = this.roomAdapter.getItem(this.getPosition());
        final Intent intent = new Intent(v.getContext(), RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
        intent.putExtra("room_id", room.getroom_id());
        intent.putExtra("room_name", room.getRoom_name());
        intent.putExtra("room_cover", room.getRoom_cover());
        intent.putExtra("room_message", this.roomAdapter.message);
        // A non-empty message finishes the current activity before the room screen starts. The
        // message itself travels as room_message.
        if (!this.roomAdapter.message.isEmpty()) {
            ((Activity) v.getContext()).finish();
        }
        // shared element view for the scene transition
        this.roomAdapter.startActivityIntent(intent, v.findViewById(R.id.robImageView), v.getContext());
    }

    @Override
    public boolean onLongClick(final View v) {
        try {
            final RoomModel room = this.roomAdapter.getItem(this.getPosition());
            new MaterialDialog.Builder(v.getContext())
                    .callback(new RoomAdapter$EventViewHolder$1(this, room))
                    .title(R.string.remove_queue)
                    .content(String.format(v.getContext().getResources().getString(R.string.remove_room_list), room.getRoom_name()))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .show();
        } catch (MaterialDialog.DialogException e) {}
        // Returning true consumes the long press so no click follows.
        return true;
    }

    public TextView what;
    public ImageView avatar;
    final RoomAdapter roomAdapter;
}
