package com.example.android.weatherlistwidget.adapters;

import android.content.Context;

import com.example.android.weatherlistwidget.models.ChatModel;

import io.realm.RealmResults;

/**
 * RealmBaseAdapter extension for RealmResults<ChatModel> model.
 * Automatically updates View (ListView,...) when Realm data changed.
 */
public class RealmChatModelAdapter extends RealmModelAdapter<ChatModel> {

    /**
     * Only forwards its arguments to RealmModelAdapter; no row binding is added here.
     */
    public RealmChatModelAdapter(Context context, RealmResults<ChatModel> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }

}
