// Stand-in for Google Maps (com.google.android.gms.maps), whose served artifact is built on
// AndroidX, not the support library: only the members this app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
