/*
 * Stand-in for the Fabric Crashlytics SDK (com.crashlytics.android.Crashlytics), a crash-report
 * service: reported exceptions are recorded to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
