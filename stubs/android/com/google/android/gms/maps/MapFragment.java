// Stand-in for the Google Maps Android API's MapFragment (com.google.android.gms.maps), a platform fragment showing
// the stand-in GoogleMap's plain view; the served maps library does not run without the Play Services app.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MapFragment extends Fragment {

    private GoogleMap map;

    /**
     * Callbacks asked for before the view existed.
     */
    private final ArrayList<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending)
            deliver(callback);
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        // Stops the my-location updates along with the view.
        map.setMyLocationEnabled(false);
        map = null;
        super.onDestroyView();
    }

    /**
     * Calls back on the main thread with the map once the view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Any thread is accepted here; the library's getMapAsync throws IllegalStateException
        // unless it is called on the main thread.
        if (getView() != null)
            deliver(callback);
        else
            pending.add(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
