/*
 * Stand-in for the Lollipin PIN-lock library's AppLock (com.github.omadahealth.lollipin.lib
 * .managers, not served by any registry; the app uses a variant with setOnlyVerification). Keeps
 * the passcode's SHA-256 in the app's SharedPreferences and the screen's settings in memory.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppLock {

    private static final String KEY_PASSCODE = "passcode";

    private final SharedPreferences preferences;
    private boolean shouldShowForgot;
    private boolean fingerprintAuthEnabled;
    private boolean onlyVerification;

    AppLock(Context context) {
        this.preferences = context.getSharedPreferences("lollipin_applock", Context.MODE_PRIVATE);
    }

    public void setShouldShowForgot(boolean shouldShowForgot) {
        this.shouldShowForgot = shouldShowForgot;
    }

    public boolean shouldShowForgot() {
        return shouldShowForgot;
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        this.fingerprintAuthEnabled = enabled;
    }

    public void setOnlyVerification(boolean onlyVerification) {
        this.onlyVerification = onlyVerification;
    }

    public boolean setPasscode(String passcode) {
        return preferences.edit().putString(KEY_PASSCODE, hash(passcode)).commit();
    }

    /** Whether passcode is the one set; false while none is. */
    public boolean checkPasscode(String passcode) {
        return hash(passcode).equals(preferences.getString(KEY_PASSCODE, null));
    }

    private static String hash(String passcode) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
