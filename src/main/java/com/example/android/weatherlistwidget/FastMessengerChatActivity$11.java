package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Hides the emoji panel when the view is tapped.
 */
class FastMessengerChatActivity$11
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$11(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        if (activity.mEmojiView.getVisibility() == 0) {
            activity.mEmojiView.setVisibility(8);
        }
    }
}
