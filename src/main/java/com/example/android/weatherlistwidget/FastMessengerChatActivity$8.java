package com.example.android.weatherlistwidget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling the list down reloads the stored messages.
 */
class FastMessengerChatActivity$8
implements SwipeRefreshLayout.OnRefreshListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$8(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.loadMessages();
        activity.swipe_container.post(new FastMessengerChatActivity$21(activity));
    }
}
