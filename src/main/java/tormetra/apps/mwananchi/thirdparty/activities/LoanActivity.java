package tormetra.apps.mwananchi.thirdparty.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.fragments.AllLoans;
import tormetra.apps.mwananchi.thirdparty.fragments.DataCollection;
import tormetra.apps.mwananchi.thirdparty.fragments.HomeFragment;
import tormetra.apps.mwananchi.thirdparty.fragments.HrFragment;

/**
 * Lists one kind of loan, given by the "loanType" extra (newLoans, approvedLoans, rejectedLoans
 * or unpaidLoans), in a HomeFragment. Without the extra it shows the grid of all the loan lists
 * (AllLoans); with "dataCollection", the data collection grid over the new client records
 * awaiting approval (HrFragment).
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
        } else if (loanType == null) {
            setTitle("All loans");
        } else {
            setTitle("Data collection");
        }

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (loanType == null) {
                transaction.add(R.id.container, new AllLoans());
            } else if (loanType.equals("dataCollection")) {
                transaction.add(R.id.container, new DataCollection())
                        .add(R.id.container, HrFragment.newInstance(HrFragment.NEW_LOAN));
            } else {
                transaction.add(R.id.container, HomeFragment.newInstance(loanType));
            }
            transaction.commit();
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
