package com.example.android.weatherlistwidget;

import io.realm.RealmChangeListener;

/**
 * Refreshes the list on every Realm commit.
 */
class FastMessengerChatActivity$13
implements RealmChangeListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$13(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange() {
        // Runs for any change in this Realm.
        activity.adapter.notifyDataSetChanged();
    }
}
