/*
 * A click listener for the chat's camera button; it closes the attachment menu, then captures an
 * image or explains why it cannot.
 */
package com.example.android.weatherlistwidget;

import android.view.View;
import android.widget.Toast;

/**
 * Closes the menu, then opens the camera if the device has one.
 */
class ChatCameraClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatCameraClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.centerBottomMenu.close(true);
        // The camera check runs before capture, so devices without one get a long toast instead.
        if (activity.isDeviceSupportCamera()) {
            activity.captureImage();
        } else {
            Toast.makeText(activity.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
        }
    }
}
