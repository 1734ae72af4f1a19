/*
 * POST request that creates a friendship on the server; Volley calls getParams when it builds the
 * form body.
 */
package com.example.android.weatherlistwidget.controller;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.PreferencesStorage;

import java.util.HashMap;
import java.util.Map;

class SetFriendRequest extends StringRequest {
    private final Context context;
    final FriendManager friendManager;
    private final String friend_two;

    SetFriendRequest(FriendManager friendManager, int post, String link_setfriend, SetFriendListener setFriendListener, SetFriendErrorListener setFriendErrorListener, Context context, String friend_two) {
        super(post, link_setfriend, setFriendListener, setFriendErrorListener);
        this.friendManager = friendManager;
        this.context = context;
        this.friend_two = friend_two;
    }

    //this adds a friend
    protected Map<String, String> getParams() {
        Map<String, String> MyData = new HashMap<>();
        MyData.put("surname", "");
        // If no user ID is stored yet, PreferencesStorage.getMyUserId is called with the context
        // before getUserID is read again for friend_one.
        if (PreferencesStorage.getUserID().isEmpty()) {
            PreferencesStorage.getMyUserId(context);
        }
        MyData.put("friend_one", PreferencesStorage.getUserID());
        // facebookid comes from the shared FriendManager, friend_two is the person being added,
        // and surname is always sent empty.
        MyData.put("facebookid", friendManager.facebookid);
        MyData.put("friend_two", friend_two);
        return MyData;
    }
}
