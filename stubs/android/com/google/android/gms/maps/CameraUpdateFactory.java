// Stand-in for the Google Maps Android API's CameraUpdateFactory (com.google.android.gms.maps), not served here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes the camera moves GoogleMap.moveCamera applies.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centres the camera on latLng at the given zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Works before any map exists, unlike the Maps API's factory, which must be initialized
        // first.
        return new CameraUpdate(latLng, zoom);
    }
}
