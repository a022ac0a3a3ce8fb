// Stand-in for Google Maps (com.google.android.gms.maps), whose served artifact is built on
// AndroidX, not the support library: only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move for GoogleMap.moveCamera; made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
