/*
 * Volley error handler for the add-friend request: it hides the progress dialog opened by
 * FriendManager.setFriend and shows nothing else, whatever the error.
 */
package com.example.android.weatherlistwidget.controller;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SetFriendErrorListener implements Response.ErrorListener {
    private final MaterialDialog materialDialog;
    final FriendManager friendManager;

    SetFriendErrorListener(FriendManager friendManager, MaterialDialog materialDialog) {
        this.friendManager = friendManager;
        this.materialDialog = materialDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        materialDialog.hide();
    }
}
