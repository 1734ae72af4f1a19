package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Opens the profile of the chat partner.
 */
class ChatProfileClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatProfileClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openFastProfile();
    }
}
