/*
 * Screen that shows the cash-back reward layout under its own toolbar, which it sets as the action
 * bar.
 */
package tormetra.apps.mwananchi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CashBackReward extends AppCompatActivity{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_reward);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With a blank title and the up arrow, the bar shows only back navigation.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
