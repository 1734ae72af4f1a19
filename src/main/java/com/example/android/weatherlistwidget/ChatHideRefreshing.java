/*
 * A Runnable that stops the chat's pull-to-refresh spinner.
 */
package com.example.android.weatherlistwidget;

/**
 * Hides the refresh spinner.
 */
class ChatHideRefreshing
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatHideRefreshing(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the indicator stops; no data is reloaded here.
        activity.swipe_container.setRefreshing(false);
    }
}
