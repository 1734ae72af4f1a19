package com.example.android.weatherlistwidget;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Picks the send button icon at the end of the button animation.
 */
class ChatSendIconUpdater
implements ValueAnimator.AnimatorUpdateListener {
    final FastMessengerChatActivity activity;
    private final boolean close;
    private final boolean forceSend;

    ChatSendIconUpdater(FastMessengerChatActivity activity, boolean close, boolean forceSend) {
        this.activity = activity;
        this.close = close;
        this.forceSend = forceSend;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        if (this.close) {
            // The icon changes only when the animated value reaches exactly 1.0, the end of the
            // run.
            if (animatedValue == 1.0f) {
                // An empty box, no pending file and no forced send keep the idle icon; otherwise
                // the send icon is shown.
                if (activity.testoCommento.getText().length() == 0 && activity.filePath == null && !this.forceSend) {
                    activity.send.setImageResource(R.drawable.ic_attachment_white_48dp);
                } else {
                    activity.send.setImageResource(R.drawable.ic_send_white_36dp);
                }
                // Fades the button back in over 200 ms.
                ViewPropertyAnimator.animate(activity.send).setDuration(200L).alpha(1.0f);
            }
        } else if (animatedValue == 1.0f) {
            // When the menu opens, a third icon is shown.
            activity.send.setImageResource(R.drawable.ic_cancel_wht_24dp);
            ViewPropertyAnimator.animate(activity.send).setDuration(200L).alpha(1.0f);
        }
    }
}
