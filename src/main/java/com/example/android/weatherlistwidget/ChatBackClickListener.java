/*
 * A click listener that closes the chat activity it holds.
 */
package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Closes the chat screen when the view with this listener is clicked.
 */
class ChatBackClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    /**
     * Keeps the activity so the click can finish it.
     */
    ChatBackClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Removes the chat activity, so the user returns to the screen beneath it.
        activity.finish();
    }
}
