// Stand-in for the Google Maps Android API's Marker (com.google.android.gms.maps.model), not served here.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A marker on the stand-in map: its icon, with the anchor point on the position.
 * GoogleMap.addMarker makes it and its view draws it and hit-tests taps with draw and contains.
 */
public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    /**
     * Public here, while the library's Marker has no public constructor and comes only from
     * GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Draws the marker with its anchor at the view pixel (x, y).
     */
    public void draw(Canvas canvas, float x, float y) {
        RectF bounds = bounds(x, y);
        canvas.drawBitmap(icon.bitmap, bounds.left, bounds.top, null);
    }

    /**
     * Whether the marker drawn with its anchor at (x, y) covers the pixel (touchX, touchY).
     */
    public boolean contains(float x, float y, float touchX, float touchY) {
        return bounds(x, y).contains(touchX, touchY);
    }

    private RectF bounds(float x, float y) {
        float width = icon.bitmap.getWidth();
        float height = icon.bitmap.getHeight();
        float left = x - anchorU * width;
        float top = y - anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }
}
