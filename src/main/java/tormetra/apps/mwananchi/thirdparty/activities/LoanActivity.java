package tormetra.apps.mwananchi.thirdparty.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.fragments.HomeFragment;

/**
 * Lists one kind of loan, given by the "loanType" extra (newLoans, approvedLoans, rejectedLoans
 * or unpaidLoans), in a HomeFragment.
 */
public class LoanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String loanType = getIntent().getStringExtra("loanType");
        if (HomeFragment.NEW_LOAN.equals(loanType)) {
            setTitle("New loans");
        } else if (HomeFragment.APPROVED.equals(loanType)) {
            setTitle("Approved loans");
        } else if (HomeFragment.REJECTED.equals(loanType)) {
            setTitle("Rejected loans");
        } else if (HomeFragment.UNPAID.equals(loanType)) {
            setTitle("Unpaid loans");
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance(loanType))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
