package com.example.android.weatherlistwidget;

import io.realm.RealmChangeListener;

/**
 * Refreshes the list on every Realm commit.
 */
class ChatRealmChangeListener
implements RealmChangeListener {
    final FastMessengerChatActivity activity;

    ChatRealmChangeListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange() {
        // Runs for any change in this Realm.
        activity.adapter.notifyDataSetChanged();
    }
}
