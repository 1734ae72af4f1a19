/*
 * Asks the server for the sender of an incoming message when that user is not yet in the local
 * database. The reply goes to FriendsResponseListener.
 */
package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class FriendRequest extends StringRequest {
    private final String userId;
    final GcmIntentService service;

    FriendRequest(GcmIntentService service, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String userId) {
        super(method,url,listener,errorListener);
        this.service = service;
        this.userId=userId;
    }

    /**
     * Posts the user id under "idUser" together with the fixed "surname" value, as form fields
     * built fresh on each call.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("idUser",userId);
        params.put("surname","YOUR_API_SECRET");
        return params;
    }
}
