/*
 * Confirm action of the delete-history dialog. It deletes every stored chat message for the
 * current conversation and then rebuilds the list from a fresh query. It ends by adding a
 * ChatClearedListener that keeps the list redrawn on later Realm changes.
 */
package com.example.android.weatherlistwidget;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.adapters.RealmChatModelAdapter;
import com.example.android.weatherlistwidget.models.ChatModel;

import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

/**
 * Confirm button of the dialog that deletes this chat's history.
 */
class ChatDeleteHistoryCallback
extends MaterialDialog.ButtonCallback {
    /**
     * The chat activity whose Realm, preferences and adapter are read and changed here.
     */
    final FastMessengerChatActivity activity;

    ChatDeleteHistoryCallback(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        RealmResults<ChatModel> result;
        // Listeners are dropped before the delete and one is added back after the new adapter is
        // set.
        activity.realm.removeAllChangeListeners();
        try {
            // The current conversation is the id held in preferencesStorage.getIdUserTo.
            result = activity.realm.where(ChatModel.class).equalTo("idgroup", activity.preferencesStorage.getIdUserTo()).findAll();
            // Deletes every message whose idgroup matches the current chat.
            activity.realm.beginTransaction();
            result.clear();
            activity.realm.commitTransaction();
        }
        catch (RealmException exception) {
        }
        catch (Exception exception) {
        }
        // Runs even if the delete failed, so the list is always rebuilt from fresh results.
        try {
            // The query is repeated so the adapter gets results taken after the delete; when
            // nothing matches they are empty.
            result = activity.realm.where(ChatModel.class).equalTo("idgroup", activity.preferencesStorage.getIdUserTo()).findAll();
            RealmChatModelAdapter realmAdapter = new RealmChatModelAdapter(activity, result, true);
            // The new Realm adapter is placed inside the activity's existing adapter, so the list
            // keeps its adapter while its data changes.
            activity.adapter.setRealmAdapter(realmAdapter);
            activity.adapter.notifyDataSetChanged();
            // The callback itself is handed over so the listener can reach the activity through
            // it.
            activity.realm.addChangeListener(new ChatClearedListener(this));
        }
        catch (RealmException ex) {
            ex.printStackTrace();
        }
    }

}
