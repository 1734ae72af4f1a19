// Stand-in for the Google Maps Android API's Projection (com.google.android.gms.maps), not served here.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between map points and view pixels for one camera and view size, in Web-Mercator pixels: the world
 * is 256 px * 2^zoom wide and high, and the camera target sits at the centre of the view less its padding.
 */
public final class Projection {

    private final LatLng target;
    private final double worldSize;
    private final int width;
    private final int height;
    private final float centerX;
    private final float centerY;

    Projection(LatLng target, float zoom, int width, int height, int paddingLeft, int paddingTop, int paddingRight,
               int paddingBottom) {
        this.target = target;
        this.worldSize = 256 * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
        this.centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f;
        this.centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f;
    }

    /**
     * The area the whole view shows. When the view is wider than the world, it spans every longitude.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng northwest = fromScreen(0, 0);
        LatLng southeast = fromScreen(width, height);
        double west = northwest.longitude;
        double east = southeast.longitude;
        if (width >= worldSize) {
            west = -180;
            east = 180;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(southeast.latitude, west),
                new LatLng(northwest.latitude, east)));
    }

    /**
     * The view pixel of a map point, taking the shorter way round the world from the camera target.
     */
    PointF toScreen(LatLng point) {
        double dx = x(point.longitude) - x(target.longitude);
        dx -= worldSize * Math.floor(dx / worldSize + 0.5);
        double dy = y(point.latitude) - y(target.latitude);
        return new PointF((float) (centerX + dx), (float) (centerY + dy));
    }

    /**
     * The map point under a view pixel; longitudes wrap into [-180, 180), latitudes stop at the world's edge.
     */
    LatLng fromScreen(float screenX, float screenY) {
        double worldX = x(target.longitude) + screenX - centerX;
        double worldY = Math.max(0, Math.min(worldSize, y(target.latitude) + screenY - centerY));
        double longitude = worldX / worldSize * 360 - 180;
        longitude -= 360 * Math.floor((longitude + 180) / 360);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }

    float getCenterX() {
        return centerX;
    }

    float getCenterY() {
        return centerY;
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double y(double latitude) {
        // The sine is kept off +-1, where Mercator y is infinite.
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
