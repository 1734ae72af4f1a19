/*
 * A Runnable that dismisses the chat activity's materialDialog, but only when one exists and is on
 * screen.
 */
package com.example.android.weatherlistwidget;

/**
 * Dismisses the dialog if it exists and is showing.
 */
class ChatDismissDialog
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatDismissDialog(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both checks make a run harmless when no dialog was created or it has already closed.
        if (null != activity.materialDialog && activity.materialDialog.isShowing()) {
            activity.materialDialog.dismiss();
        }
    }
}
