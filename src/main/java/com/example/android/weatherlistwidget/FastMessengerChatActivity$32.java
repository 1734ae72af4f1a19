package com.example.android.weatherlistwidget;

import android.view.View;
import android.widget.Toast;

/**
 * Closes the menu, then opens the camera if the device has one.
 */
class FastMessengerChatActivity$32
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$32(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.centerBottomMenu.close(true);
        if (activity.isDeviceSupportCamera()) {
            activity.captureImage();
        } else {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity.getApplicationContext(), "Sorry! Your device doesn't support camera", 1).show();
        }
    }
}
