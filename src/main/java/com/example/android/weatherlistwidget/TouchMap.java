/*
 * Puts the map fragment's own view inside a TouchableWrapper and returns the wrapper as the
 * fragment's view. Touches on the map therefore pass through the wrapper, which is built from the
 * hosting activity.
 */
package com.example.android.weatherlistwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.adapters.TouchableWrapper;
import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment whose view is wrapped in a TouchableWrapper, so each finished touch on the map reaches the
 * hosting MapPane.
 */
public class TouchMap extends MapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        // The wrapper takes the hosting activity, which must be a MapPane.
        TouchableWrapper touchView = new TouchableWrapper(getActivity());
        // The map becomes the wrapper's only child, so the wrapper is the fragment's root view
        // rather than the map view.
        touchView.addView(mapView);
        return touchView;
    }
}
