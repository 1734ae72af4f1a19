/*
 * A dialog button listener that only dismisses the dialog.
 */
package com.example.android.weatherlistwidget;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class ChatCloseDialogListener
implements DialogInterface.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatCloseDialogListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored; every button closes the dialog the same way.
        dialog.dismiss();
    }
}
