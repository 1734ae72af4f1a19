package com.example.android.weatherlistwidget;

import com.android.volley.Response;

/**
 * Success listener for a nudge request.
 */
class ChatNudgeSentListener
implements Response.Listener<String> {
    final FastMessengerChatActivity activity;
    private final String nudge;

    ChatNudgeSentListener(FastMessengerChatActivity activity, String nudge) {
        this.activity = activity;
        this.nudge = nudge;
    }

    public void onResponse(String response) {
        activity.swipe_container.setRefreshing(false);
        // The nudge is stored only after the server has answered.
        activity.realm.executeTransaction(new ChatStoreNudge(this, this.nudge));
    }

}
