/*
 * Receives the server's reply to the file delete request; the body is ignored and nothing further
 * happens.
 */
package com.example.android.weatherlistwidget;

import com.android.volley.Response;

class DeleteResponseListener implements Response.Listener<String> {
    final GcmIntentService service;

    DeleteResponseListener(GcmIntentService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {

    }
}
