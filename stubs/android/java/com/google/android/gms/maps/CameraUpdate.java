/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a move of the camera to a
 * target, at a zoom or keeping the current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    /** Null keeps the current zoom. */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
