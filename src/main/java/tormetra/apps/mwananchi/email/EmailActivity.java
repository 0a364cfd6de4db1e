package tormetra.apps.mwananchi.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.SignIn;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Shown after sign-up and whenever the device check finds the e-mail address not yet verified:
 * asks the member to open the link mailed to the address, then goes back to SignIn, whose device
 * check learns whether it now is.
 */
public class EmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Verify your e-mail");

        String email = RealmUtils.getEmail();
        ((TextView) findViewById(R.id.tv_email)).setText(email == null ? "" : email);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailActivity.this, SignIn.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
