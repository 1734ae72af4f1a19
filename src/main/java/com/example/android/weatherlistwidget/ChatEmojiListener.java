/*
 * Connects the emoji panel to the chat's message box: a chosen emoji is added at the end of the
 * text and the cursor is moved after it.
 */
package com.example.android.weatherlistwidget;

import android.view.KeyEvent;

import io.klpu.emoji.EmojiView;

/**
 * Emoji panel: a chosen emoji is appended to the message, backspace deletes one character.
 */
class ChatEmojiListener
implements EmojiView.EventListener {
    /**
     * Its testoCommento field is the message box that receives the emoji.
     */
    final FastMessengerChatActivity activity;

    ChatEmojiListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onEmojiSelected(String emojicode) {
        // emojicode is a hex code point without prefix, e.g. "1f600".
        String smiley = String.valueOf(Character.toChars(Integer.decode("0x" + emojicode)));
        activity.testoCommento.setText(activity.testoCommento.getText().append(smiley).toString());
        // setText places the cursor at the start, so it is moved back to the end of the text.
        activity.testoCommento.setSelection(activity.testoCommento.getText().length());
    }

    public void onBackspace() {
        // Only the key-down event is sent; the box handles it like a hardware delete key.
        activity.testoCommento.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
