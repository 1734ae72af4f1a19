/*
 * Handles the keyboard's send action in the chat message box by starting either a file upload or a
 * text send.
 */
package com.example.android.weatherlistwidget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Send action from the keyboard of the message box.
 */
class ChatKeyboardSendListener
implements TextView.OnEditorActionListener {
    /**
     * Shared chat activity, whose filePath and send methods decide what is sent.
     */
    final FastMessengerChatActivity activity;

    ChatKeyboardSendListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions are passed on by returning false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // A pending file upload takes priority over sending the typed text.
            if (activity.filePath != null) {
                // A new upload task is started on each send, with the pending file path as its
                // only argument.
                new FastMessengerChatActivity.UploadFileToServer(activity).execute(activity.filePath);
            } else {
                // The text path is taken only when no file is waiting.
                activity.sendTextMessage(null);
            }
            // Consumes the send action so the editor does nothing further.
            return true;
        }
        return false;
    }
}
