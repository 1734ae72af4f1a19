// Stand-in for the Google Maps Android API's Marker (com.google.android.gms.maps.model), not served here.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A marker on the stand-in map: its icon, or a plain red circle without one, with the anchor point on the position.
 * GoogleMap.addMarker makes it and its view draws it and hit-tests taps with draw and contains.
 */
public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        paint.setColor(Color.RED);
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Draws the marker with its anchor at the view pixel (x, y).
     */
    public void draw(Canvas canvas, float x, float y) {
        RectF bounds = bounds(x, y);
        if (icon != null)
            canvas.drawBitmap(icon.bitmap, bounds.left, bounds.top, null);
        else
            canvas.drawOval(bounds, paint);
    }

    /**
     * Whether the marker drawn with its anchor at (x, y) covers the pixel (touchX, touchY).
     */
    public boolean contains(float x, float y, float touchX, float touchY) {
        return bounds(x, y).contains(touchX, touchY);
    }

    private RectF bounds(float x, float y) {
        float width, height;
        if (icon != null) {
            width = icon.bitmap.getWidth();
            height = icon.bitmap.getHeight();
        } else {
            width = height = 20 * Resources.getSystem().getDisplayMetrics().density;
        }
        float left = x - anchorU * width;
        float top = y - anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }
}
