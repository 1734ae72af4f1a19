/*
 * Stand-in for the io.klpu emoji library's EmojiView, which is not served: a row of a few emoji buttons and a
 * backspace button. An emoji button passes its code point as hex without prefix (for example "1f600"), which the
 * callers decode and append to their text; the backspace button asks them to delete one character.
 */
package io.klpu.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmojiView extends LinearLayout {

    public interface EventListener {
        void onEmojiSelected(String hexCode);

        void onBackspace();
    }

    private static final String[] HEX_CODES = {"1f600", "1f602", "1f60d", "1f609", "1f622", "1f44d", "2764"};

    private EventListener eventListener;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final String hexCode : HEX_CODES) {
            TextView button = key(context, new String(Character.toChars(Integer.parseInt(hexCode, 16))));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null)
                        eventListener.onEmojiSelected(hexCode);
                }
            });
        }
        TextView backspace = key(context, "\u232b");
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.onBackspace();
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Adds one key of equal width showing text.
     */
    private TextView key(Context context, String text) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTextSize(24);
        key.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        key.setPadding(0, padding, 0, padding);
        addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }
}
