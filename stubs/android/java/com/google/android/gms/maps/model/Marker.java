/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker on a map, drawn by
 * the map's view until it is removed.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final List<Marker> markers;
    private final View view;

    /** Made by GoogleMap.addMarker: markers is the map's list, view the view that draws it. */
    public Marker(MarkerOptions options, List<Marker> markers, View view) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.markers = markers;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        markers.remove(this);
        view.invalidate();
    }
}
