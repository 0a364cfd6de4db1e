/*
 * Stand-in for the Lollipin PIN-lock library's LockManager
 * (com.github.omadahealth.lollipin.lib.managers, not served by any registry): holds the app's
 * AppLock once it is enabled.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager {

    private static final LockManager INSTANCE = new LockManager();

    private AppLock appLock;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the app's lock. The PIN screen, activityClass, is started by the app itself: no
     * screen of the app is a lock-aware activity that would start it on resume.
     */
    public void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        appLock = new AppLock(context.getApplicationContext());
    }

    /** The lock, or null before enableAppLock. */
    public AppLock getAppLock() {
        return appLock;
    }
}
