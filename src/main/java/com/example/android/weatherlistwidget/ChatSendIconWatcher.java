package com.example.android.weatherlistwidget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Switches the send button icon when the message box becomes empty or stops being empty.
 */
class ChatSendIconWatcher
implements TextWatcher {
    final FastMessengerChatActivity activity;
    private boolean empty = true;

    ChatSendIconWatcher(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (this.empty != (s.length() == 0)) {
            this.empty = s.length() == 0;
            activity.buttonAnimation(true, false);
        }
    }
}
