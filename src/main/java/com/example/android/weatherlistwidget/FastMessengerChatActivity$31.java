package com.example.android.weatherlistwidget;

import android.view.View;

class FastMessengerChatActivity$31
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$31(FastMessengerChatActivity activity) {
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
