/*
 * Android activity that, when created, runs the base activity setup and then shows the
 * activity_forgot_password layout; it adds no input handling or other logic.
 */
package tormetra.apps.mwananchi.forgot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tormetra.apps.mwananchi.R;

public class ForgotPassword extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }
}
