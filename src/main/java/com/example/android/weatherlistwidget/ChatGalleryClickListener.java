/*
 * A click listener that closes the chat's attachment menu and starts the multi-image chooser for a
 * result.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;
import android.view.View;

import app.fastfacebook.com.imageschooser.MultiImageChooserActivity;

/**
 * Closes the menu and opens the multi-image picker.
 */
class ChatGalleryClickListener
implements View.OnClickListener {
    final FastMessengerChatActivity activity;

    ChatGalleryClickListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.centerBottomMenu.close(true);
        // The chooser answers RESULT_OK with its path list under MULTIPLE_FILENAMES.
        Intent i = new Intent(activity, MultiImageChooserActivity.class);
        // The result comes back with request code 1.
        activity.startActivityForResult(i, 1);
    }
}
