// Plain stand-in for Google Maps' MapFragment (play-services-maps, not served; a renderer is not rebuilt): a framework fragment with an empty view and one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        getMap().setView(view);
        return view;
    }

    /** Hands this fragment's map to the callback, posted on the main looper (callbacks run in order). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = getMap();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** This fragment's map, created on first use. */
    public GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        return mMap;
    }
}
