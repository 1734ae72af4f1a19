package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Opens the profile of the chat partner.
 */
class FastMessengerChatActivity$2
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$2(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openFastProfile();
    }
}
