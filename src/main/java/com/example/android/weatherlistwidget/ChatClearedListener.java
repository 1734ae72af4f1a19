/*
 * A Realm change listener, added after the history is deleted, that redraws the chat list whenever
 * the Realm changes.
 */
package com.example.android.weatherlistwidget;

import io.realm.RealmChangeListener;

/**
 * Refreshes the list after the chat has been cleared.
 */
class ChatClearedListener
implements RealmChangeListener {
    /**
     * Holds the callback rather than the activity and reaches the adapter through
     * callback.activity.
     */
    final ChatDeleteHistoryCallback callback;

    ChatClearedListener(ChatDeleteHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChange() {
        // Reaches the activity through the delete-history callback that added this listener.
        callback.activity.adapter.notifyDataSetChanged();
    }
}
