/*
 * Stand-in for the old support library's android.support.v4.view.MotionEventCompat (not in the
 * build), for the calls swipy makes.
 */
package android.support.v4.view;

import android.view.MotionEvent;

/** Shim for pre-androidx libraries (swipy). */
public final class MotionEventCompat {
    private MotionEventCompat() {}
    public static int getActionMasked(MotionEvent e) { return e.getActionMasked(); }
    public static int getActionIndex(MotionEvent e) { return e.getActionIndex(); }
    public static int findPointerIndex(MotionEvent e, int pointerId) { return e.findPointerIndex(pointerId); }
    public static int getPointerId(MotionEvent e, int pointerIndex) { return e.getPointerId(pointerIndex); }
    public static float getY(MotionEvent e, int pointerIndex) { return e.getY(pointerIndex); }
}
