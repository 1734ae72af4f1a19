/*
 * A Runnable that dismisses the chat activity's materialDialog unless the activity is already
 * finishing.
 */
package com.example.android.weatherlistwidget;

/**
 * Dismisses the dialog unless the activity is finishing.
 */
class ChatDismissDialogUnlessFinishing
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatDismissDialogUnlessFinishing(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // While the activity is finishing the dialog is left alone.
        if (!activity.isFinishing()) {
            activity.materialDialog.dismiss();
        }
    }
}
