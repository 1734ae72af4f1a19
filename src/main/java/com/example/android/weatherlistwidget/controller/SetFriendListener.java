/*
 * Handles the server reply to the add-friend POST. The literal body "false" shows an error dialog.
 * Any other body counts as success: the friend list is refreshed through CommunicationManager,
 * then a dialog offers to message the new friend. The progress dialog from setFriend is hidden
 * last on every path.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.example.android.weatherlistwidget.R;

class SetFriendListener implements Response.Listener<String> {
    private final Context context;
    private final MaterialDialog materialDialog;
    private final String friendsname;
    final FriendManager friendManager;

    SetFriendListener(FriendManager friendManager, Context context, String friendsname, MaterialDialog materialDialog) {
        this.friendManager = friendManager;
        this.context = context;
        this.friendsname = friendsname;
        this.materialDialog = materialDialog;
    }

    @Override
    public void onResponse(String response) {
        if (response.equals("false")) {
            try {
                new MaterialDialog.Builder(context)
                        .title(R.string.oh_snap)
                        .positiveText(R.string.ok).show();
            } catch (MaterialDialog.DialogException e) {
            }
        } else {
            friendManager.cManager.getFriends(null);
            //Dialog that tells you the friend has been added and asks if you want to send a message
            try {
                // The message button goes to SetFriendCallback, which reads the friend from
                // friendManager.lastUserAdded; friendsname only fills in the dialog text.
                new MaterialDialog.Builder(context)
                        .title(R.string.success)
                        .content(String.format(context.getResources().getString(R.string.message_your_new_friend), friendsname))
                        .positiveText(R.string.ok)
                        .callback(new SetFriendCallback(this, context))
                        .negativeText(R.string.message).show();
            } catch (MaterialDialog.DialogException e) {
            }
        }
        materialDialog.hide();
    }
}
