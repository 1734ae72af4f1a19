package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST body for sending a text or image message.
 */
class ChatMessageRequest
extends StringRequest {
    final FastMessengerChatActivity activity;
    private final String imgurl;
    private final String testoCommentostring;

    ChatMessageRequest(FastMessengerChatActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String testoCommentostring, String imgurl) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.testoCommentostring = testoCommentostring;
        this.imgurl = imgurl;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> parms = new HashMap<String, String>();
        // The text goes through activity.encrypt before it is sent.
        parms.put("text", activity.encrypt.encrypt(this.testoCommentostring));
        // Sends an empty string when no "id" is stored.
        parms.put("facebookid", activity.prefsFb_App.getString("id", ""));
        parms.put("idUser", "");
        parms.put("gcm", activity.preferencesStorage.getGcm());
        parms.put("surname", "SERVER_SECRET_PLACEHOLDER");
        // Type "3" with an attachment for images; type "1" for plain text.
        if (null != this.imgurl) {
            parms.put("attachment", this.imgurl);
            parms.put("type", "3");
        } else {
            parms.put("type", "1");
        }
        return parms;
    }
}
