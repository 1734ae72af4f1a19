package com.example.android.weatherlistwidget.adapters;

import android.content.Context;

import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.RealmResults;

/**
 * RealmBaseAdapter extension for RealmResults<UserModel> model.
 * Automatically updates View (ListView,...) when Realm data changed.
 */
public class RealmUsersAdapter extends RealmModelAdapter<UserModel> {

    /**
     * Only forwards its arguments to RealmModelAdapter; no row binding is added here.
     */
    public RealmUsersAdapter(Context context, RealmResults<UserModel> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }

}
