/*
 * Stand-in for the Animatoo library (com.blogspot.atifsoftwares.animatoolib.Animatoo), activity
 * transition animations: the framework's slide animations.
 */
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {

    /** The leaving screen slides out to the right, the one below slides in from the left. */
    public static void animateSwipeRight(Context context) {
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
