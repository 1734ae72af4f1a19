/*
 * Button handler for the success dialog shown by SetFriendListener: its negative button, labelled
 * as the message action, opens the chat screen for the user stored in FriendManager.lastUserAdded.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.FastMessengerChatActivity;
import com.example.android.weatherlistwidget.R;

class SetFriendCallback extends MaterialDialog.ButtonCallback {
    private final Context context;
    final SetFriendListener listener;

    SetFriendCallback(SetFriendListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    //Add Friend Callback after setting
    @Override
    public void onNegative(MaterialDialog dialog) {
        // Any other exception, including one from startActivity, is swallowed.
        try {
            //lets send the message and go to the activity so you can can make their acquaintance
            if (listener.friendManager.lastUserAdded != null) {
                Intent intent = new Intent(context, FastMessengerChatActivity.class);
                intent.putExtra("idUser", listener.friendManager.lastUserAdded.getIdUser());
                intent.putExtra("gcm", listener.friendManager.lastUserAdded.getGcmid());
                intent.putExtra("userName", listener.friendManager.lastUserAdded.getName());
                intent.putExtra("idFUserTo", listener.friendManager.lastUserAdded.getFacebookid());
                context.startActivity(intent);
            } else {
                try {
                    new MaterialDialog.Builder(context).title(R.string.oh_no_please_try_again).show();
                } catch (MaterialDialog.DialogException e) {
                }
            }
        } catch (Exception e) {
        }
    }
}
