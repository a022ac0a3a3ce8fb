// Stand-in for Google Maps (com.google.android.gms.maps), whose served artifact is built on
// AndroidX, not the support library: only the members this app calls.
package com.google.android.gms.maps.model;

/**
 * A marker to add to a GoogleMap: where it stands, its title and snippet, and which point of
 * its icon (0..1 across, 0..1 down) sits on the position.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
