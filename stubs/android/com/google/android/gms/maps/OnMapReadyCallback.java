// Stand-in for the Google Maps Android API's OnMapReadyCallback (com.google.android.gms.maps), not served here.
package com.google.android.gms.maps;

/**
 * Called by MapFragment.getMapAsync once the map's view exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
