package com.example.android.weatherlistwidget;

import android.widget.Toast;

/**
 * Reports an upload with no image chosen.
 */
class ChatNoImageToast
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatNoImageToast(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), "No image selected for upload.", Toast.LENGTH_SHORT).show();
    }
}
