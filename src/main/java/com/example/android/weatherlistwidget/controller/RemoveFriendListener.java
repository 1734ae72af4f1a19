/*
 * Handles the server reply to the remove-friend POST. The literal body "false" means the server
 * refused, and a try-again dialog appears. Any other body counts as success: the matching
 * UserModel is deleted from the local Realm store and a success dialog is shown. The progress
 * dialog from remFriend is hidden at the end on every path.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

class RemoveFriendListener implements Response.Listener<String> {
    private final Context context;
    private final MaterialDialog materialDialog;
    private final String user;
    final FriendManager friendManager;

    RemoveFriendListener(FriendManager friendManager, Context context, String user, MaterialDialog materialDialog) {
        this.friendManager = friendManager;
        this.context = context;
        this.user = user;
        this.materialDialog = materialDialog;
    }

    @Override
    public void onResponse(String response) {
        if (response.equals("false")) {
            try {
                new MaterialDialog.Builder(context)
                        .title(R.string.somethings_not_setting_right)
                        .content(R.string.oh_no_please_try_again)
                        .positiveText(R.string.ok).show();
            } catch (MaterialDialog.DialogException e) {
            }
        } else {
            Realm realm = Realm.getInstance(friendManager.realmConfig);

            RealmResults<UserModel> result = realm.where(UserModel.class).
                    equalTo("idUser", user).findAll();

            // Only the first match is removed, inside a transaction. A RealmException is logged
            // and any open transaction cancelled, so the Realm can still be closed in the finally
            // block.
            if (result != null) {
                if (result.size() > 0) {
                    try {
                        realm.beginTransaction();
                        UserModel userr = result.get(0);
                        userr.removeFromRealm();
                        realm.commitTransaction();
                    } catch (RealmException e) {
                        Log.i("Hackbook", e.getMessage());
                        if (realm.isInTransaction()) realm.cancelTransaction();
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                } else {
                    // When no local record exists, the Realm is closed here and the success dialog
                    // is still shown, since the server already accepted the removal.
                    realm.close();
                }
            }
            try {
                new MaterialDialog.Builder(context).title(R.string.success).content(R.string.imma_tell_your_bff_about_that).positiveText(R.string.ok).show();
            } catch (MaterialDialog.DialogException e) {
            }
        }
        materialDialog.hide();
    }
}
