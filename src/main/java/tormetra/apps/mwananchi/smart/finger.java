/*
 * Signs the member in by fingerprint. onCreate checks that a reader exists and a finger is
 * enrolled; otherwise it shows the reason and finishes to selector. onResume then starts one
 * authentication with a fresh CancellationSignal, and onPause cancels it, so the reader listens
 * only while the screen is in front. A match calls signIn, which sets the login flag and opens
 * Dashboard or Home by role in a new task.
 */
package tormetra.apps.mwananchi.smart;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.Home;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.Dashboard;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Signs the member in with the device's fingerprint reader. A recognised finger signs in as the
 * PIN does; without a reader or an enrolled finger the member goes back to the selector.
 */
public class finger extends AppCompatActivity {
    FingerprintManager fingerprintManager;
    CancellationSignal cancellationSignal;
    TextView statusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        statusTv = findViewById(R.id.tv_status);

        // getSystemService returns null where the fingerprint service is missing, which is treated
        // the same as having no reader.
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            back("This device has no fingerprint reader");
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            back("No fingerprint is enrolled on this device");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After back() has finished the activity, fingerprintManager may be null or unusable, so
        // no authentication starts.
        if (isFinishing()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        // There is no crypto object and the handler is null, so the callbacks arrive on the main
        // thread and can update statusTv directly.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                signIn();
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not matched; the reader keeps listening, so the member can
                // simply try again.
                statusTv.setText("Fingerprint not recognised");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                statusTv.setText(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling in onPause reports an error as well; only show the others.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    statusTv.setText(errString);
                }
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * As CustomPinActivity.onPinSuccess: "Credit Manager" opens Dashboard, every other role Home.
     */
    private void signIn() {
        RealmUtils.setLoggedIn(true);
        Intent i;
        if ("Credit Manager".equalsIgnoreCase(RealmUtils.getUserRole())) {
            i = new Intent(this, Dashboard.class);
        } else {
            i = new Intent(this, Home.class);
        }
        // CLEAR_TASK with NEW_TASK drops the sign-in screens, so Back from the next screen cannot
        // return here.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void back(String message) {
        App.showToast(this, message);
        startActivity(new Intent(this, selector.class));
        finish();
    }
}
