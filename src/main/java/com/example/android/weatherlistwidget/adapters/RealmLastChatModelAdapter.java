package com.example.android.weatherlistwidget.adapters;

import android.content.Context;

import com.example.android.weatherlistwidget.models.LastChatModel;

import io.realm.RealmResults;

/**
 * RealmBaseAdapter extension for RealmResults<LastChatModel> model.
 * Automatically updates View (ListView,...) when Realm data changed.
 */
public class RealmLastChatModelAdapter extends RealmModelAdapter<LastChatModel> {

    /**
     * Only forwards its arguments to RealmModelAdapter; no row binding is added here.
     */
    public RealmLastChatModelAdapter(Context context, RealmResults<LastChatModel> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }
}
