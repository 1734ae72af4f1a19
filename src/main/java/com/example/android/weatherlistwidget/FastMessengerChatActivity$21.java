package com.example.android.weatherlistwidget;

/**
 * Hides the refresh spinner.
 */
class FastMessengerChatActivity$21
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$21(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipe_container.setRefreshing(false);
    }
}
