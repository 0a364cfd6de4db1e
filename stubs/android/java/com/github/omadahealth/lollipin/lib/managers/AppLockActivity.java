/*
 * Stand-in for the Lollipin PIN-lock library's AppLockActivity
 * (com.github.omadahealth.lollipin.lib.managers, not served by any registry; the app uses a
 * variant that hands the typed PIN to verifyPIN): a PIN pad built in code, with the PIN shown as
 * dots, the keys 0-9, a delete key and, when the AppLock says so, a "Forgot?" link.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppLockActivity extends AppCompatActivity {

    private static final int PIN_LENGTH = 4;
    private static final String DELETE = "Delete";

    private final StringBuilder pinCode = new StringBuilder();
    private int attempts = 1;
    private TextView pinView;

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView title = new TextView(this);
        title.setText("Enter your PIN");
        title.setTextSize(18);
        root.addView(title);

        pinView = new TextView(this);
        pinView.setTextSize(28);
        pinView.setPadding(0, 16 * dp, 0, 16 * dp);
        root.addView(pinView);

        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(this);
            for (int c = 0; c < 3; c++) {
                final String key = keys[r * 3 + c];
                Button button = new Button(this);
                button.setText(key);
                button.setAllCaps(false);
                button.setVisibility(key.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                button.setOnClickListener(v -> onKey(key));
                row.addView(button, new LinearLayout.LayoutParams(80 * dp, 64 * dp));
            }
            root.addView(row);
        }

        TextView forgot = new TextView(this);
        forgot.setText("Forgot?");
        forgot.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        forgot.setOnClickListener(v -> showForgotDialog());
        // Only the Forgot setting is read from the AppLock; the fingerprint flag set on it is
        // never used here, unlike Lollipin, whose lock screen can offer fingerprint unlock.
        AppLock appLock = LockManager.getInstance().getAppLock();
        forgot.setVisibility(appLock != null && appLock.shouldShowForgot() ? View.VISIBLE : View.GONE);
        root.addView(forgot);

        setContentView(root);
        showPin();
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (pinCode.length() > 0)
                pinCode.setLength(pinCode.length() - 1);
        } else if (pinCode.length() < PIN_LENGTH) {
            pinCode.append(key);
            if (pinCode.length() == PIN_LENGTH) {
                showPin();
                verifyPIN(pinCode.toString());
                return;
            }
        }
        showPin();
    }

    private void showPin() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++)
            dots.append(i < pinCode.length() ? "\u25CF " : "\u25CB ");
        pinView.setText(dots.toString().trim());
    }

    /** Checks the typed PIN against the AppLock's passcode. */
    public void verifyPIN(String pin) {
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (appLock != null && appLock.checkPasscode(pin))
            onPinSuccess(attempts);
        else
            onPinCodeError();
    }

    /** A wrong PIN: counts the attempt, clears the PIN and shakes its display. */
    protected void onPinCodeError() {
        onPinFailure(attempts++);
        pinCode.setLength(0);
        showPin();
        TranslateAnimation shake = new TranslateAnimation(0, 12 * getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(4));
        pinView.startAnimation(shake);
    }
}
