package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST body for sending a nudge.
 */
class ChatNudgeRequest
extends StringRequest {
    final FastMessengerChatActivity activity;
    private final String nudge;

    ChatNudgeRequest(FastMessengerChatActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String nudge) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.nudge = nudge;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> parms = new HashMap<String, String>();
        // The nudge text goes through activity.encrypt before it is sent.
        parms.put("text", activity.encrypt.encrypt(this.nudge));
        parms.put("facebookid", activity.prefsFb_App.getString("id", ""));
        // Unlike a text message, the user id is filled in.
        parms.put("idUser", PreferencesStorage.getUserID());
        parms.put("gcm", activity.preferencesStorage.getGcm());
        // Type "2" marks a nudge.
        parms.put("type", "2");
        parms.put("surname", "SERVER_SECRET_PLACEHOLDER");
        return parms;
    }
}
