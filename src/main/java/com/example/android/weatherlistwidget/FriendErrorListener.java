/*
 * Receives failures of the friend lookup request and does nothing, so the incoming message that
 * started the lookup is never stored or shown.
 */
package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FriendErrorListener implements Response.ErrorListener {
    final GcmIntentService service;

    FriendErrorListener(GcmIntentService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
