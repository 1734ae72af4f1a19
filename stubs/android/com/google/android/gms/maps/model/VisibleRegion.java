// Stand-in for the Google Maps Android API's VisibleRegion (com.google.android.gms.maps.model), not served here.
package com.google.android.gms.maps.model;

/**
 * The part of the map the view shows, as Projection.getVisibleRegion gives it.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    /**
     * Only the bounds here; the library's also holds the four corners.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
