package com.example.android.weatherlistwidget;

import io.realm.RealmChangeListener;

/**
 * Refreshes the list after the chat has been cleared.
 */
class FastMessengerChatActivity$22$1
implements RealmChangeListener {
    final FastMessengerChatActivity$22 callback;

    FastMessengerChatActivity$22$1(FastMessengerChatActivity$22 callback) {
        this.callback = callback;
    }

    @Override
    public void onChange() {
        // Reaches the activity through the enclosing callback.
        callback.activity.adapter.notifyDataSetChanged();
    }
}
