// Stand-in for the Google Maps Android API's BitmapDescriptorFactory (com.google.android.gms.maps.model), not
// served here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker icons.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // This works before any map is set up, unlike the library's factory, which fails until the
        // maps are initialized.
        return new BitmapDescriptor(image);
    }
}
