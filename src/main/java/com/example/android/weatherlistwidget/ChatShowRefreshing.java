package com.example.android.weatherlistwidget;

/**
 * Shows the refresh spinner.
 */
class ChatShowRefreshing
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatShowRefreshing(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipe_container.setRefreshing(true);
    }
}
