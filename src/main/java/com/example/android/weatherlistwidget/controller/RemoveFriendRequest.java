/*
 * POST request that removes a friendship on the server; Volley calls getParams to build the form
 * body.
 */
package com.example.android.weatherlistwidget.controller;

import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.PreferencesStorage;

import java.util.HashMap;
import java.util.Map;

class RemoveFriendRequest extends StringRequest {
    final FriendManager friendManager;
    private final String friend_two;

    RemoveFriendRequest(FriendManager friendManager, int post, String link_remfriend, RemoveFriendListener removeFriendListener, RemoveFriendErrorListener removeFriendErrorListener, String friend_two) {
        super(post, link_remfriend, removeFriendListener, removeFriendErrorListener);
        this.friendManager = friendManager;
        this.friend_two = friend_two;
    }

    /**
     * friend_one is the signed-in user's ID from PreferencesStorage, friend_two is the friend
     * being removed, facebookid comes from the FriendManager, and surname is always sent empty.
     */
    protected Map<String, String> getParams() {
        Map<String, String> MyData = new HashMap<>();
        MyData.put("surname", "");
        MyData.put("facebookid", friendManager.facebookid);
        MyData.put("friend_one", PreferencesStorage.getUserID());
        MyData.put("friend_two", friend_two);
        return MyData;
    }
}
