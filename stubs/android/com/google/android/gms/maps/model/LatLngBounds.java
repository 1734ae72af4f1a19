// Stand-in for the Google Maps Android API's LatLngBounds (com.google.android.gms.maps.model), not served here.
package com.google.android.gms.maps.model;

/**
 * A box of the map between its south-west and north-east corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // The south-west corner is not checked against the north-east one here; the library throws
        // IllegalArgumentException when its latitude is the greater.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the box; a box crossing the 180th meridian (west above east) is measured across it.
     */
    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double longitude = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
        if (longitude >= 180)
            longitude -= 360;
        return new LatLng(latitude, longitude);
    }
}
