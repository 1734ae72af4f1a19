package com.example.android.weatherlistwidget;

import android.widget.Toast;

/**
 * Reports an upload with no image chosen.
 */
class FastMessengerChatActivity$29
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$29(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity.getApplicationContext(), "No image selected for upload.", 0).show();
    }
}
