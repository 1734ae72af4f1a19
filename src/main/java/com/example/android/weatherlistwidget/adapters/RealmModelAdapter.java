package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmBaseAdapter;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * This class is for extending RealmBaseAdapter to provide automatic mapping between data model and View.
 * When extended override getView() to customize row/cells.
 *
 * @param <T> Model class
 */
public class RealmModelAdapter<T extends RealmObject> extends RealmBaseAdapter<T> {

    /**
     * Shared base for the typed Realm adapters. automaticUpdate goes unchanged to
     * RealmBaseAdapter, which uses it to decide whether Realm changes refresh the list.
     */
    public RealmModelAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
