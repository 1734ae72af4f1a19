/*
 * Posts a direct-message notification once the sender's profile picture has loaded, on the path
 * taken when a screen other than the chat screen is in front. The picture becomes the large icon;
 * if loading fails, the notification is posted without one. The sender's numeric id is the
 * notification id, and the manager comes from the service field.
 */
package com.example.android.weatherlistwidget;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class OtherScreenIconListener extends SimpleImageLoadingListener {

    private final NotificationCompat.Builder builder;
    private final Integer userIdInteger;
    final GcmIntentService service;

    OtherScreenIconListener(GcmIntentService service, NotificationCompat.Builder builder, Integer idUser) {
        this.service = service;
        this.builder = builder;
        this.userIdInteger = idUser;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        try {
            // A failure to set the icon is ignored, so the notification is still posted.
            builder.setLargeIcon(loadedImage);
        } catch (Exception e){
        }
        service.mNotificationManager.notify(userIdInteger, builder.build());
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        // Uses the same id as the success path.
        service.mNotificationManager.notify(userIdInteger, builder.build());
    }
}
