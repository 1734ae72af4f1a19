/*
 * Receives the Graph API reply requested by FriendManager.fetchUserInfo, stores the cover photo
 * URL on the shared FriendManager and passes it to the CoverListener.
 */
package com.example.android.weatherlistwidget.controller;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class FetchCoverCallback implements GraphRequest.Callback {
    private final FriendManager.CoverListener coverListener;
    final FriendManager friendManager;

    FetchCoverCallback(FriendManager friendManager, FriendManager.CoverListener coverListener) {
        this.friendManager = friendManager;
        this.coverListener = coverListener;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            JSONObject json = new JSONObject(response.getRawResponse());
            // If the reply has no cover object, cover is null and the next line throws; the catch
            // swallows that, and the listener is never called.
            JSONObject cover = json.optJSONObject("cover");
            friendManager.coverUrl = cover.optString("source", null);
            coverListener.listener(friendManager.coverUrl);
        } catch (Exception ignored) {

        }
    }
}
