package com.example.android.weatherlistwidget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling the list down reloads the stored messages.
 */
class ChatRefreshListener
implements SwipeRefreshLayout.OnRefreshListener {
    final FastMessengerChatActivity activity;

    ChatRefreshListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.loadMessages();
        activity.swipe_container.post(new ChatHideRefreshing(activity));
    }
}
