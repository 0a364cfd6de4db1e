/*
 * Shows a small popup over a transparent window. Its message comes from the "response" extra, or a
 * fixed notice when that extra is absent, and tapping ok closes it.
 */
package tormetra.apps.mwananchi.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tormetra.apps.mwananchi.R;

public class PopActivity extends AppCompatActivity {
    TextView sorry, ok;
    String response, display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_pop);
        overridePendingTransition(R.anim.open_next, R.anim.close_next);
        response = getIntent().getStringExtra("response");
        // Only a missing extra gives null; an empty string is shown as it is.
        if (response == null) {
            display = "Sorry! The service is currently available for existing clients only";
        } else {
            display = response;
        }
        sorry = findViewById(R.id.sorry);
        ok = findViewById(R.id.ok);
        sorry.setText(display);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Finishes on ok just like the listener set in onCreate; any other view id is ignored.
     */
    public void viewClickHandler(View view) {
        switch (view.getId()) {
            case R.id.ok:
                finish();
                break;

        }
    }
}
