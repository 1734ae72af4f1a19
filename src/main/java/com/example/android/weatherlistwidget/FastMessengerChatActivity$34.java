package com.example.android.weatherlistwidget;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for storage write permission.
 */
class FastMessengerChatActivity$34
implements DialogInterface.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$34(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The result comes back with request code 123.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
    }
}
