/*
 * Holds one Volley request queue for the whole process, created the first time getInstance is
 * called. Callers share that instance and queue requests through add or through the queue that
 * getRequestQueue exposes.
 */
package com.example.android.weatherlistwidget;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app, made on first use from the application context so that
 * it outlives the activity or service that asked for it.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The caller's context is used only to reach its application context, and the queue is
        // built from that.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Being synchronized makes the null check and the creation one step, so two threads calling at
     * once still get a single queue. Every later call ignores its context argument.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void add(Request<T> request) {
        mRequestQueue.add(request);
    }
}
