package com.example.android.weatherlistwidget;

/**
 * Shows the refresh spinner.
 */
class FastMessengerChatActivity$15
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$15(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipe_container.setRefreshing(true);
    }
}
