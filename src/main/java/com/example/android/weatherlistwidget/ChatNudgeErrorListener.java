package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for a nudge request.
 */
class ChatNudgeErrorListener
implements Response.ErrorListener {
    final FastMessengerChatActivity activity;

    ChatNudgeErrorListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.swipe_container.setRefreshing(false);
        // Unlike a failed text send, nothing is restored or saved.
        globalInfo.showError(activity.getString(R.string.msg_toast_2), activity);
    }
}
