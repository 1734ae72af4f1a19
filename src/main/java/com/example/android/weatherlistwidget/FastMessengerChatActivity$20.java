package com.example.android.weatherlistwidget;

/**
 * Dismisses the dialog if it exists and is showing.
 */
class FastMessengerChatActivity$20
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$20(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.materialDialog && activity.materialDialog.isShowing()) {
            activity.materialDialog.dismiss();
        }
    }
}
