package com.example.android.weatherlistwidget;

import android.view.View;

class ChatNudgeClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatNudgeClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the menu, then sends a nudge.
     */
    public void onClick(View v) {
        activity.centerBottomMenu.close(true);
        activity.sendVibe();
    }
}
