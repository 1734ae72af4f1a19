package com.example.android.weatherlistwidget;

import com.android.volley.Response;

/**
 * Success listener for a nudge request.
 */
class FastMessengerChatActivity$24
implements Response.Listener<String> {
    final FastMessengerChatActivity activity;
    private final String nudge;

    FastMessengerChatActivity$24(FastMessengerChatActivity activity, String nudge) {
        this.activity = activity;
        this.nudge = nudge;
    }

    public void onResponse(String response) {
        activity.swipe_container.setRefreshing(false);
        // The nudge is stored only after the server has answered.
        activity.realm.executeTransaction(new FastMessengerChatActivity$24$1(this, this.nudge));
    }

}
