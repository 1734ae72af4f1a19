package com.example.android.weatherlistwidget;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class FastMessengerChatActivity$35
implements DialogInterface.OnClickListener {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$35(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
