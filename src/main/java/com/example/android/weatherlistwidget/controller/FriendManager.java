/*
 * Central entry point for adding and removing friends. addFriendDialog asks for confirmation, and
 * AddFriendCallback then calls setFriend. setFriend and remFriend each show a progress dialog and
 * queue a Volley POST, whose listeners hide that dialog and show the outcome. Those request and
 * callback classes read and write the package-private fields directly: the Realm config, Facebook
 * ID, last added user, cover URL and communication manager. fetchUserInfo separately loads the
 * cover photo through the Graph API.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.example.android.weatherlistwidget.CommunicationManager;
import com.example.android.weatherlistwidget.ObscuredSharedPreferences;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.VolleySingleton;
import com.example.android.weatherlistwidget.models.UserNoRealmModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import io.realm.RealmConfiguration;

public class FriendManager {

    String facebookid;
    Context context;
    String coverUrl;
    private ObscuredSharedPreferences prefsFb_App;
    RealmConfiguration realmConfig;
    /**
     * Read by SetFriendCallback to open a chat with the newest friend; it stays null until
     * setLastUserAdded is called.
     */
    UserNoRealmModel lastUserAdded;
    CommunicationManager cManager;

    public FriendManager(final Context context, String facebookid) {
        this.facebookid = facebookid;
        this.context = context;
        // Preferences are read through ObscuredSharedPreferences wrapping the private
        // "fastwidgetz" file, and the same wrapper is handed to CommunicationManager.
        this.prefsFb_App = new ObscuredSharedPreferences(context,
                context.getSharedPreferences(
                        "fastwidgetz", Context.MODE_PRIVATE
                )
        );

        // Schema version 3 matches the last step of Migration, which moves any older stored
        // version up to 3 without changing tables.
        realmConfig = new RealmConfiguration.Builder(context)
                .schemaVersion(3)
                .migration(new Migration())
                .build();
        cManager = new CommunicationManager(context, prefsFb_App);
    }

    /**
     * user is the ID whose local UserModel RemoveFriendListener deletes after the server succeeds,
     * while friend_two is the ID sent to the server.
     */
    public void remFriend(String user, String userName, String friend_two, Context context) {
        try {
            final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                    .content(R.string.adding_friend)
                    .progress(true, 0).show();
            RemoveFriendRequest jsObjRequest = new RemoveFriendRequest(this, Request.Method.POST, "https://www.friends-api.example/fastmessenger/remFriend_v2.php", new RemoveFriendListener(this, context, user, materialDialog), new RemoveFriendErrorListener(this, materialDialog), friend_two);
            VolleySingleton.getInstance(context).add(jsObjRequest);
        } catch (Exception e) {
        }
    }

    public void addFriendDialog(View view, String name, String user, String facebookid) {
        addFriendDialog(view.getContext(), name, user, facebookid);
    }

    public void addFriendDialog(Context context, String name, String user, String facebookid) {
        // Show the user an alert with options to set a friend or not.
        try {
            // AddFriendCallback takes user before name; the dialog text is the add_them_as_friend
            // format with the name inserted.
            new MaterialDialog.Builder(context)
                    .callback(new AddFriendCallback(this, user, name, facebookid))
                    .title(R.string.are_you_sure)
                    .content(String.format(context.getResources().getString(R.string.add_them_as_friend), name))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .neutralText(R.string.view_profile).show();
        } catch (MaterialDialog.DialogException e) {
        }
    }

    /**
     * Package-private and called from AddFriendCallback once the local store shows no existing
     * friendship; the progress dialog stays up until SetFriendListener or SetFriendErrorListener
     * hides it.
     */
    final void setFriend(String friendsname, String friend_two, Context context) {
        try {
            final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                    .title(R.string.adding_friend)
                    .content(R.string.saving_path)
                    .progress(true, 0).show();
            SetFriendRequest jsObjRequest = new SetFriendRequest(this, Request.Method.POST, "https://www.friends-api.example/fastmessenger/setFriend_v3.php", new SetFriendListener(this, context, friendsname, materialDialog), new SetFriendErrorListener(this, materialDialog), context, friend_two);
            VolleySingleton.getInstance(context).add(jsObjRequest);
        } catch (MaterialDialog.DialogException e) {
        } catch (Exception e) {
        }
    }


    public UserNoRealmModel getLastUserAdded() {
        return lastUserAdded;
    }

    public void setLastUserAdded(UserNoRealmModel lastUserAdded) {
        this.lastUserAdded = lastUserAdded;
    }

    public void fetchUserInfo(AccessToken token, final CoverListener listener) {
        // With a null token no request is made and the listener is never called. Otherwise the
        // request asks only for the cover field of the stored Facebook ID, runs asynchronously,
        // and FetchCoverCallback handles the reply.
        if (token != null) {
            GraphRequest request = GraphRequest.newGraphPathRequest(token, facebookid, new FetchCoverCallback(this, listener));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "cover");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Receives the cover source URL, or null when the cover object has no source.
     */
    public interface CoverListener {
        void listener(String result);
    }
}
