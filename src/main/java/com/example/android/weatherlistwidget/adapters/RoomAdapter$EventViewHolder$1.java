package com.example.android.weatherlistwidget.adapters;

import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.globalInfo;
import com.example.android.weatherlistwidget.models.RoomModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

/**
 * Confirmation callback that deletes the long-pressed room from the local Realm.
 */
class RoomAdapter$EventViewHolder$1 extends MaterialDialog.ButtonCallback {
    RoomAdapter$EventViewHolder$1(final RoomAdapter$EventViewHolder eventViewHolder, final RoomModel room) {
        super();
        this.eventViewHolder = eventViewHolder;
        this.room = room;
    }

    @Override
    public void onPositive(final MaterialDialog dialog) {
        // Schema version 3 with Migration must match the configuration in SearchRoomViewHolder$1,
        // which opens the same Realm.
        final RealmConfiguration realmConfig = new RealmConfiguration.Builder(dialog.getContext())
                .schemaVersion(3)
                .migration(new Migration()).build();
        final Realm realm = Realm.getInstance(realmConfig);

        final RealmResults<RoomModel> result = realm.where(RoomModel.class)
                .equalTo("room_id", this.room.getroom_id())
                .findAll();

        // Only the first row matching room_id is removed.
        if (result != null && result.size() > 0) {
            try {
                realm.beginTransaction();
                final RoomModel realm_room = result.first();

                // Removal must happen inside the open transaction; Realm rejects writes outside
                // one.
                realm_room.removeFromRealm();

                realm.commitTransaction();
            } catch (RealmException e) {
                Log.i("Hackbook", e.getMessage());
                if (realm.isInTransaction()) realm.cancelTransaction();
                globalInfo.showError(dialog.getContext().getString(R.string.error), dialog.getContext());
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        } else {
            realm.close();
        }
    }

    final RoomAdapter$EventViewHolder eventViewHolder;
    private final RoomModel room;
}
