package com.example.android.weatherlistwidget;

import android.widget.Toast;

/**
 * Reports a failed gallery pick.
 */
class FastMessengerChatActivity$28
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$28(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity.getApplicationContext(), "Error selecting image from the gallery.", 0).show();
    }
}
