/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the map service is
 * not available here): told when MapView's map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
