package com.example.android.weatherlistwidget;

import android.view.View;

/**
 * Send button: with an empty box it opens or closes the attachment menu, otherwise it sends.
 */
class ChatSendClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatSendClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.testoCommento.getText().length() == 0 && activity.filePath == null) {
            activity.centerBottomMenu.toggle(true);
        // Same order as the keyboard's send action: a pending file upload goes first.
        } else if (activity.filePath != null) {
            new FastMessengerChatActivity.UploadFileToServer(activity).execute(activity.filePath);
        } else {
            activity.sendTextMessage(null);
        }
    }
}
