// Stand-in for Google Maps (com.google.android.gms.maps), whose served artifact is built on
// AndroidX, not the support library: only the members this app calls.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map fragment without tiles: its view is a light panel listing the titles (and snippets) of
 * the markers on its GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMarkers();
        }
    });
    private TextView markerList;

    public SupportMapFragment() {
    }

    /** Hands the map to the callback on the main thread, after the current call returns. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        markerList = new TextView(inflater.getContext());
        markerList.setTextColor(Color.DKGRAY);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        markerList.setPadding(padding, padding, padding, padding);
        root.addView(markerList, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        showMarkers();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerList = null;
    }

    private void showMarkers() {
        if (markerList == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : map.getMarkers()) {
            for (String line : new String[] {marker.getTitle(), marker.getSnippet()}) {
                if (line != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
        }
        markerList.setText(text);
    }
}
