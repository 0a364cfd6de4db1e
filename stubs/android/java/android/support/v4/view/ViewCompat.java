/*
 * Stand-in for the old support library's android.support.v4.view.ViewCompat (not in the build),
 * for the calls swipy makes.
 */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/** Shim for pre-androidx libraries (swipy): the calls they make, delegated to the platform / androidx.core. */
public final class ViewCompat {
    private ViewCompat() {}
    public static boolean canScrollVertically(View v, int direction) { return v.canScrollVertically(direction); }
    public static float getScaleX(View v) { return v.getScaleX(); }
    public static void setScaleX(View v, float s) { v.setScaleX(s); }
    public static void setScaleY(View v, float s) { v.setScaleY(s); }
    public static void setElevation(View v, float e) { androidx.core.view.ViewCompat.setElevation(v, e); }
    public static void setLayerType(View v, int type, Paint paint) { v.setLayerType(type, paint); }
    public static void setChildrenDrawingOrderEnabled(ViewGroup g, boolean enabled) {
        androidx.core.view.ViewCompat.setChildrenDrawingOrderEnabled(g, enabled);
    }
}
