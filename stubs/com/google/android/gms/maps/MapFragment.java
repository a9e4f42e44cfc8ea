/*
 * Stand-in for Google Maps' MapFragment (a platform android.app.Fragment): the stand-in
 * SupportMapFragment's empty view and map, in a platform fragment.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final SupportMapFragment shared = new SupportMapFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return shared.onCreateView(inflater, container, savedInstanceState);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        shared.getMapAsync(callback);
    }
}
