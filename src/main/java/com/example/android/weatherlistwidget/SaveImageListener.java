/*
 * Receives the downloaded attachment image and passes it, with its file name, to saveImage.
 * saveImage writes the image locally and then asks the server to delete its copy. Errors while
 * saving, and failed downloads, are ignored, so nothing is written and the server copy stays.
 */
package com.example.android.weatherlistwidget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class SaveImageListener extends SimpleImageLoadingListener {

    private final String href;
    final GcmIntentService service;

    SaveImageListener(GcmIntentService service, String href) {
        this.service = service;
        this.href = href;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        try {
            service.saveImage(loadedImage, href);
        } catch (Exception e){

        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
    }
}
