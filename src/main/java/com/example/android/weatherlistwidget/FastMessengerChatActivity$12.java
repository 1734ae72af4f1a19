package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Toggles the emoji panel.
 */
class FastMessengerChatActivity$12
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$12(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.mEmojiView.getVisibility() == 8) {
            // The keyboard is hidden first so it does not cover the panel.
            activity.hideKeyboard();
            activity.mEmojiView.setVisibility(0);
            activity.buttonAnimation(true, true);
        } else {
            activity.mEmojiView.setVisibility(8);
        }
    }
}
