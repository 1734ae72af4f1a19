package com.example.android.weatherlistwidget;

/**
 * Scrolls the chat to its last message.
 */
class ChatScrollToLast
implements Runnable {
    final FastMessengerChatActivity activity;

    ChatScrollToLast(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Scrolls only when the adapter exists and holds more than two items.
        if (null != activity.adapter && activity.adapter.getItemCount() > 2) {
            activity.recList.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
            // The index of the last item is the count minus one.
            activity.linearLayoutManager.scrollToPosition(activity.adapter.getItemCount() - 1);
        }
    }
}
