/*
 * Lets the user save a room from the search results into the local Realm. A click looks up the
 * room by position in the adapter's parser list and asks for confirmation. AddRoomCallback opens a
 * Realm with schema version 3 and Migration into the holder's realm field and checks for an
 * existing room_id. Only a new room reaches addRoom, which writes it and closes that field's
 * instance. A room already stored closes it at once and shows the failure message instead.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.DialogException;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.RoomModel;

import io.realm.Realm;
import io.realm.exceptions.RealmException;
import com.example.android.weatherlistwidget.controller.Migration;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

class SearchRoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Assigned by AddRoomCallback before addRoom runs. addRoom closes it.
     */
    Realm realm;
    public TextView tvName;
    public ImageView avatar;
    public SearchRoomAdapter adapter;

    public SearchRoomViewHolder(View itemView, SearchRoomAdapter adapter){
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.what);
        avatar = (ImageView) itemView.findViewById(R.id.robImageView);
        itemView.setOnClickListener(this);
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {

        try {
            // The position is resolved when clicked, so a recycled holder offers the room it
            // currently shows.
            final RoomModel room = adapter.uParser.getList().get(getPosition());

            // If the dialog cannot be shown, the DialogException is swallowed and the click does
            // nothing.
            new MaterialDialog.Builder(v.getContext())
                    .callback(new AddRoomCallback(this, room))
                    .title(R.string.add_queue)
                    .content(String.format(v.getContext().getResources().getString(R.string.add_room_list), room.getRoom_name()))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .show();

        } catch (DialogException e) {
        }
    }

    /**
     * realm must already be open. copyToRealmOrUpdate inserts the room or overwrites a row with
     * the same primary key. The success dialog is shown only once the commit has succeeded.
     */
    final void addRoom(RoomModel room, Context context) {
        try {

            // realm is opened by AddRoomCallback just before this call, so addRoom must not be
            // reached any other way.
            realm.beginTransaction();

            realm.copyToRealmOrUpdate(room);

            realm.commitTransaction();

            try {
                new MaterialDialog.Builder(context).title(R.string.success_add)
                        .content(String.format(context.getResources().getString(R.string.added_room), room.getRoom_name()))
                        .positiveText(R.string.ok).show();
            } catch (DialogException e) {

            }

        } catch (RealmException e) {
            // The check prevents a second failure when the error came before beginTransaction or
            // after the commit.
            if (realm.isInTransaction()) realm.cancelTransaction();

            try {
                new MaterialDialog.Builder(context).title(R.string.fail_retr)
                        .content(String.format(context.getResources().getString(R.string.fail_add_room), room.getRoom_name()))
                        .positiveText(R.string.ok).show();
            } catch (DialogException e1) {

            }

        } finally {
            // Only RealmException is handled, but the finally block still closes realm when any
            // other exception propagates.
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Confirming triggers onPositive; declining never opens a Realm.
     */
    static class AddRoomCallback extends MaterialDialog.ButtonCallback {
        AddRoomCallback(final SearchRoomViewHolder searchRoomViewHolder, final RoomModel room) {
            this.searchRoomViewHolder = searchRoomViewHolder;
            this.room = room;
        }

        @Override
        public void onPositive(final MaterialDialog dialog) {
            final RealmConfiguration realmConfig = new RealmConfiguration.Builder(dialog.getContext())
                    .schemaVersion(3)
                    .migration(new Migration()).build();
            // Kept on the holder because addRoom writes through this field and closes it; a known
            // room closes it here.
            this.searchRoomViewHolder.realm = Realm.getInstance(realmConfig);
            // This matches on room_id, the same key RoomAdapter uses for deletion, so a room is
            // saved at most once through this path.
            final RealmResults<RoomModel> exist = this.searchRoomViewHolder.realm.where(RoomModel.class)
                    .equalTo("room_id", this.room.getroom_id())
                    .findAll();
            // On success, closing is left to addRoom, which releases the instance in its finally
            // block.
            if (exist.size() == 0) {
                final Context context = dialog.getContext();
                this.searchRoomViewHolder.addRoom(this.room, context);
            }
            else {
                // An already-saved room gets the same fail_add_room text as a failed write, and no
                // change is made to the stored row.
                this.searchRoomViewHolder.realm.close();
                try {
                    new MaterialDialog.Builder(dialog.getContext()).title(R.string.fail_retr)
                            .content(String.format(dialog.getContext().getResources().getString(R.string.fail_add_room), this.room.getRoom_name()))
                            .positiveText(R.string.ok).show();
                } catch (MaterialDialog.DialogException e) {}
            }
        }

        final SearchRoomViewHolder searchRoomViewHolder;
        private final RoomModel room;
    }
}
