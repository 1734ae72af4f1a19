/*
 * Stand-in for the Google Maps Android API's GoogleMap (com.google.android.gms.maps); the served maps library does
 * not run without the Play Services app. This one keeps the camera (target and zoom), the markers and the listeners,
 * and shows them on a plain view: a flat colour, no tiles, each marker drawn as its icon at its Web-Mercator place.
 * A tap on a marker calls the marker-click listener, a tap elsewhere the map-click listener, and a drag pans the
 * camera. The my-location layer reports the device's last known location and later fixes to its listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * Returns true when the click was handled; false lets the map centre on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapSurface view;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Markers in the order added; later ones are drawn on top and hit first.
     */
    private final ArrayList<Marker> markers = new ArrayList<Marker>();

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private boolean myLocationEnabled = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(Context context) {
        view = new MapSurface(context);
    }

    /**
     * The map's view, which MapFragment shows.
     */
    View getView() {
        return view;
    }

    public final void moveCamera(CameraUpdate update) {
        target = update.target;
        // The zoom is stored as given, not clamped to a minimum and maximum zoom level as the Maps
        // API does.
        zoom = update.zoom;
        view.invalidate();
    }

    /**
     * A projection for the current camera and view size.
     */
    public final Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight(), paddingLeft, paddingTop,
                paddingRight, paddingBottom);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Removes every marker.
     */
    public final void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Padding moves the camera target to the centre of the rest of the view; the visible region stays the whole view.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        view.invalidate();
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /**
     * Enabled, the layer asks the GPS and network providers for updates and reports the newest last known fix of
     * the two (posted, so a listener set right after this call gets it). Disabled, it stops the updates.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        // No my-location dot or button is drawn here, unlike the Maps API; the layer only reports
        // fixes to the listener.
        myLocationEnabled = enabled;
        LocationManager locationManager = (LocationManager) view.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            locationManager.removeUpdates(locationListener);
            return;
        }
        Location lastKnown = null;
        // The Maps API throws SecurityException when location permission is missing; here that
        // exception is caught, so enabling the layer goes on without error and without updates.
        try {
            for (String provider : locationManager.getAllProviders()) {
                if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime()))
                        lastKnown = location;
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the layer has no fix to report.
        }
        if (lastKnown != null) {
            final Location fix = lastKnown;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportLocation(fix);
                }
            });
        }
    }

    private void reportLocation(Location location) {
        if (myLocationEnabled && onMyLocationChangeListener != null)
            onMyLocationChangeListener.onMyLocationChange(location);
    }

    /**
     * A marker hit by the tap gets the marker-click listener (the top one when several overlap); when there is no
     * listener or it returns false, the camera centres on the marker. A tap on no marker goes to the map-click
     * listener with the point under it.
     */
    private void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = projection.toScreen(marker.getPosition());
            if (marker.contains(point.x, point.y, x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    // Only the camera moves here: no info window opens, unlike the Maps API's
                    // default marker click.
                    target = marker.getPosition();
                    view.invalidate();
                }
                return;
            }
        }
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(projection.fromScreen(x, y));
    }

    /**
     * The plain map view: a flat colour with the markers on it.
     */
    private final class MapSurface extends FrameLayout {

        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4DA);
            setWillNotDraw(false);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            for (Marker marker : markers) {
                PointF point = projection.toScreen(marker.getPosition());
                marker.draw(canvas, point.x, point.y);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    break;
                // Only one-finger pans are handled: there is no pinch zoom, rotation or tilt as in
                // the Maps API.
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
                        dragging = true;
                    if (dragging) {
                        // The point that was under the finger follows it.
                        Projection projection = getProjection();
                        target = projection.fromScreen(projection.getCenterX() - (event.getX() - lastX),
                                projection.getCenterY() - (event.getY() - lastY));
                        lastX = event.getX();
                        lastY = event.getY();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging)
                        tap(event.getX(), event.getY());
                    break;
            }
            return true;
        }
    }
}
