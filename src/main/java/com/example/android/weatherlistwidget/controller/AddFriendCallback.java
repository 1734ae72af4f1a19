/*
 * Handles the three buttons of the add-friend confirmation dialog built by
 * FriendManager.addFriendDialog. The neutral button opens the person's profile screen. The
 * positive button first checks the local Realm store for a UserModel with the same ID, then either
 * asks FriendManager.setFriend to send the request to the server or says they are already friends.
 * The negative button is not overridden here.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.Activity_ProfileRecyclerViewActivity;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.Realm;
import io.realm.RealmResults;

class AddFriendCallback extends MaterialDialog.ButtonCallback {
    private final String userName;
    private final String userID;
    private final String facebookId;
    final FriendManager friendManager;

    AddFriendCallback(FriendManager friendManager, String user, String name, String facebookid) {
        this.friendManager = friendManager;
        this.userID = user;
        this.userName = name;
        this.facebookId = facebookid;
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        // The profile screen gets the user ID, name and Facebook ID, an empty cover value and
        // global set to false; the dialog is hidden before the new screen starts.
        Intent intent = new Intent(dialog.getContext(), Activity_ProfileRecyclerViewActivity.class);
        intent.putExtra("post_idUser", userID);
        intent.putExtra("post_idUserName", userName);
        intent.putExtra("post_idUserFbid", facebookId);
        intent.putExtra("post_idUserCover", "");
        intent.putExtra("global", false);
        dialog.hide();
        dialog.getContext().startActivity(intent);
    }

    //People see this dialog when they tap to add a friend
    @Override
    public void onPositive(MaterialDialog dialog) {
        //Add friend

        Realm realm = Realm.getInstance(friendManager.realmConfig);
        // An empty result means this person is not stored locally as a friend yet, so the request
        // goes to the server; any match shows the already-friends message with the name filled in.
        RealmResults<UserModel> userModels = realm.where(UserModel.class)
                .equalTo("idUser", userID).findAll();

        if (userModels.size() == 0) {
            friendManager.setFriend(userName, userID, dialog.getContext());
        } else {
            // A DialogException from show is swallowed, so nothing appears if the dialog can't be
            // shown.
            try {
                new MaterialDialog.Builder(dialog.getContext())
                        .title(R.string.somethings_not_setting_right)
                        .content(String.format(dialog.getContext().getResources().getString(R.string.you_two_are_already_friends), userName))
                        .positiveText(R.string.ok)
                        .show();
            } catch (MaterialDialog.DialogException e) {
            }

        }
        // The Realm instance opened at the start of this method is closed on both branches.
        realm.close();
    }


}
