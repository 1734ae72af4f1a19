/*
 * A Runnable that shows a short toast saying a gallery pick failed.
 */
package com.example.android.weatherlistwidget;

import android.widget.Toast;

/**
 * Reports a failed gallery pick.
 */
class ChatGalleryErrorToast
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatGalleryErrorToast(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The application context lets the toast show regardless of the activity's state.
        Toast.makeText(activity.getApplicationContext(), "Error selecting image from the gallery.", Toast.LENGTH_SHORT).show();
    }
}
