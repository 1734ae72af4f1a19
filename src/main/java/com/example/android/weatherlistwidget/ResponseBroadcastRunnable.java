/*
 * Sends the ACTION_GCMService broadcast in the default category. It runs on the chat screen's UI
 * thread in place of a notification while that screen is in front.
 */
package com.example.android.weatherlistwidget;

import android.content.Intent;

class ResponseBroadcastRunnable implements Runnable {

    final GcmIntentService service;

    ResponseBroadcastRunnable(GcmIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction(GcmIntentService.ACTION_GCMService);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        service.sendBroadcast(intent);
    }
}
