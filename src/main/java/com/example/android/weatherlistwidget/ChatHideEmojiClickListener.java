/*
 * A click listener that closes the emoji panel when it is open and otherwise does nothing.
 */
package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Hides the emoji panel when the view is tapped.
 */
class ChatHideEmojiClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatHideEmojiClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Only VISIBLE is changed, so taps while the panel is already hidden have no effect.
        if (activity.mEmojiView.getVisibility() == View.VISIBLE) {
            activity.mEmojiView.setVisibility(View.GONE);
        }
    }
}
