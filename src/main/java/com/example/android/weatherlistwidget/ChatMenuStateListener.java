/*
 * Listens to the attachment menu, changing the send button as it opens and closes and checking
 * storage permission on open.
 */
package com.example.android.weatherlistwidget;

import android.os.Build;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

/**
 * Switches the send button icon as the attachment menu opens and closes.
 */
class ChatMenuStateListener
implements FloatingActionMenu.MenuStateChangeListener {
    /**
     * The chat activity whose button and permission check this listener drives.
     */
    final FastMessengerChatActivity activity;

    ChatMenuStateListener(FastMessengerChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuOpened(FloatingActionMenu menu) {
        activity.buttonAnimation(false, false);
        // Runtime permissions exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checked each time the menu opens, before the camera or gallery options can be
            // chosen.
            activity.checkPermission();
        }
    }

    @Override
    public void onMenuClosed(FloatingActionMenu menu) {
        // Closing calls the same animation with its first flag set, which reverses the change made
        // on open.
        activity.buttonAnimation(true, false);
    }
}
