package com.example.android.weatherlistwidget;

/**
 * Dismisses the dialog unless the activity is finishing.
 */
class FastMessengerChatActivity$27
implements Runnable {
    final FastMessengerChatActivity activity;

    FastMessengerChatActivity$27(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.materialDialog.dismiss();
        }
    }
}
