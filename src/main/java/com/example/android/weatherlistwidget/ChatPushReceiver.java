package com.example.android.weatherlistwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the chat when GcmIntentService has stored a message pushed while this chat is open.
 */
class ChatPushReceiver
extends BroadcastReceiver {
    final FastMessengerChatActivity activity;

    ChatPushReceiver(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadMessages();
    }
}
