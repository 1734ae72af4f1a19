/*
 * Builds the POST that asks the server to remove an uploaded attachment after the local copy is
 * written. Volley calls getParams to form the body.
 */
package com.example.android.weatherlistwidget;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DeleteFileRequest extends StringRequest {
    private final String filename;
    final GcmIntentService service;

    DeleteFileRequest(GcmIntentService service, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String href) {
        super(method,url,listener,errorListener);
        this.service = service;
        this.filename=href;
    }

    /**
     * Sends the file name under "filename" plus the fixed "surname" value as form fields, in a new
     * map built on every call.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("filename",filename);
        params.put("surname","YOUR_API_SECRET");
        return params;
    }
}
