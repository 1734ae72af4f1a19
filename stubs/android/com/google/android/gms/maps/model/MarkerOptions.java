// Stand-in for the Google Maps Android API's MarkerOptions (com.google.android.gms.maps.model), not served here.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from: its position, icon and anchor.
 */
public final class MarkerOptions {

    LatLng position;
    /**
     * Left null, drawing fails in this stub; the library shows its default marker.
     */
    BitmapDescriptor icon;
    /**
     * The icon's point placed on the position, as fractions of its width and height; by default the middle of its
     * bottom edge.
     */
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }
}
