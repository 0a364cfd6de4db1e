/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapView (the map renderer and its tile
 * service are not available here): a plain view that draws its map's markers around the camera's
 * target on a solid ground, and reports the target to the map-click listener when tapped.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Restores the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("camera_target")) {
            map.target = savedInstanceState.getParcelable("camera_target");
            map.zoom = savedInstanceState.getFloat("camera_zoom", map.zoom);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("camera_target", map.target);
        outState.putFloat("camera_zoom", map.zoom);
    }

    // The view holds no renderer, connection or cache: the lifecycle has nothing else to do.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null)
            map.clickListener.onMapClick(map.target);
        return true;
    }

    /** Markers at their offset from the target, 256 * 2^zoom pixels to 360 degrees. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEA, 0xD8));
        double scale = 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setTextSize(2 * radius);
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            float x = (float) (getWidth() / 2f + (p.longitude - map.target.longitude) * scale);
            float y = (float) (getHeight() / 2f - (p.latitude - map.target.latitude) * scale);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), x + 1.5f * radius, y + radius / 2, paint);
            }
        }
    }
}
