/*
 * A click listener that shows or hides the chat's emoji panel, hiding the keyboard when the panel
 * appears.
 */
package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Toggles the emoji panel.
 */
class ChatEmojiButtonListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatEmojiButtonListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // GONE means hidden, so this branch opens the panel; any other state closes it.
        if (activity.mEmojiView.getVisibility() == View.GONE) {
            // The keyboard is hidden first so it does not cover the panel.
            activity.hideKeyboard();
            activity.mEmojiView.setVisibility(View.VISIBLE);
            activity.buttonAnimation(true, true);
        } else {
            // Hiding the panel does not bring the keyboard back.
            activity.mEmojiView.setVisibility(View.GONE);
        }
    }
}
