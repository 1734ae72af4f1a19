package com.example.android.weatherlistwidget.adapters;

import android.content.Context;

import com.example.android.weatherlistwidget.models.RoomModel;

import io.realm.RealmResults;

/**
 * RealmBaseAdapter extension for RealmResults<RoomModel> model.
 * Automatically updates View (ListView,...) when Realm data changed.
 */
public class RealmRoomModelAdapter extends RealmModelAdapter<RoomModel> {

    /**
     * Only forwards its arguments to RealmModelAdapter; no row binding is added here.
     */
    public RealmRoomModelAdapter(Context context, RealmResults<RoomModel> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }

}
