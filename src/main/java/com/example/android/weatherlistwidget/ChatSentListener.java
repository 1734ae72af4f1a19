package com.example.android.weatherlistwidget;

import android.view.View;

import com.android.volley.Response;

/**
 * On a successful send, refreshes and shows the list.
 */
class ChatSentListener
implements Response.Listener<String> {
    final FastMessengerChatActivity activity;

    ChatSentListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onResponse(String response) {
        // Skipped while the activity is finishing, so no views are touched.
        if (!activity.isFinishing()) {
            activity.adapter.notifyDataSetChanged();
            activity.recList.setVisibility(View.VISIBLE);
            activity.recList.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
            activity.swipe_container.setRefreshing(false);
        }
    }
}
