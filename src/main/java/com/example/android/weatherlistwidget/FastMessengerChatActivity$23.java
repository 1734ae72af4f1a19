package com.example.android.weatherlistwidget;

/**
 * Shows the refresh spinner.
 */
class FastMessengerChatActivity$23
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$23(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipe_container.setRefreshing(true);
    }
}
