package com.example.android.weatherlistwidget.adapters;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.RoomModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * Add confirmation: opens the Realm, checks room_id for an existing row, then adds the room or
 * reports failure.
 */
class SearchRoomViewHolder$1 extends MaterialDialog.ButtonCallback {
    SearchRoomViewHolder$1(final SearchRoomViewHolder searchRoomViewHolder, final RoomModel room) {
        super();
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
        final RealmResults<RoomModel> exist = this.searchRoomViewHolder.realm.where(RoomModel.class)
                .equalTo("room_id", this.room.getroom_id())
                .findAll();
        // Only an unknown room_id is added. A duplicate shows the same failure dialog that a Realm
        // error does.
        if (exist.size() == 0) {
            final Context context = dialog.getContext();
            this.searchRoomViewHolder.addRoom(this.room, context);
        }
        else {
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
