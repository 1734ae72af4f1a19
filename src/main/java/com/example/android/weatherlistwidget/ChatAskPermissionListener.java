/*
 * A dialog button listener that asks the system for write access to external storage on behalf of
 * the chat activity, whichever button index it receives.
 */
package com.example.android.weatherlistwidget;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for storage write permission.
 */
class ChatAskPermissionListener
implements DialogInterface.OnClickListener {
    /**
     * The activity the permission request runs on, and so the one that receives its result.
     */
    final FastMessengerChatActivity activity;

    ChatAskPermissionListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The result comes back with request code 123.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }
}
