/*
 * Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which is not served. It reads
 * the type of a received message as GCM does. No GCM service exists here, so register() cannot ask one: it returns a
 * stand-in registration id made from the package name and the device's ANDROID_ID, stable for this app on this
 * device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        return instance;
    }

    /**
     * The received intent's "message_type" extra; a message without one is a plain message.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * The stand-in registration id: "stand-in-" + package name + "-" + ANDROID_ID, whatever the sender ids.
     */
    public String register(String... senderIds) throws IOException {
        // Never throws and accepts any sender ids, unlike GCM's register, which throws IOException
        // when the service cannot be reached.
        return "stand-in-" + context.getPackageName() + "-"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
