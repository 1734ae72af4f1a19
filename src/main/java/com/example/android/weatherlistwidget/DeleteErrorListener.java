/*
 * Receives Volley failures of the server-side file delete request; the handler takes no action, so
 * a failed delete passes silently.
 */
package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteErrorListener implements Response.ErrorListener {
    final GcmIntentService service;

    DeleteErrorListener(GcmIntentService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
