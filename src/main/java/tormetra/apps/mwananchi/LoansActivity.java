/*
 * Shows the loan menu as a two-column grid and turns a tap on a tile into the matching loan
 * action. onCreate sets up the toolbar with an up arrow and hands the paired label and icon arrays
 * to LoansAdapter. The adapter then calls itemClicked back with the tapped position.
 */
package tormetra.apps.mwananchi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.LoanUtils;

public class LoansActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    private LoanUtils loanUtils;
    private RecyclerView recyclerView;

    /**
     * Index i here pairs with imageId[i], and the adapter reads both by position, so the two
     * arrays must keep the same length and order.
     */
    String[] web = {
            "Instant loan".toUpperCase(),
            "Shopping loan".toUpperCase(),
            "Loans history".toUpperCase(),
            "Loan payment".toUpperCase()
    } ;
    int[] imageId = {
            R.drawable.requestc,
            R.drawable.ic_shopping_cart,
            R.drawable.statements,
            R.drawable.payment
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        loanUtils = new LoanUtils(this);

        // This activity must be the context passed in, because the adapter's click handler casts
        // its context to LoansActivity to reach itemClicked.
        LoansAdapter adapter = new LoansAdapter(web,imageId,LoansActivity.this);
        recyclerView = findViewById(R.id.grid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        //set decoration lines on our recyclerview
        recyclerView.addItemDecoration(new ItemsDecoration(2, App.space, true, true, true));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Positions follow the order of web: 0 runs the loan check through LoanUtils with "normal", 1
     * asks AppUtils for the shopping loan status, 2 opens LoanStatements flagged as a loan view,
     * and 3 opens Schedule. Any other value, including the -1 RecyclerView reports for a removed
     * holder, does nothing.
     */
    public void itemClicked(int position){
        if(position == 0){
            loanUtils.checkLoans("normal");
        }else if(position == 1){
            AppUtils.shoppingLoanStatus(LoansActivity.this);
        }else if(position == 2){
            Intent intent = new Intent(LoansActivity.this, LoanStatements.class);
            intent.putExtra(LoanStatements.IS_LOAN, true);
            startActivity(intent);
        }else if(position == 3){
            startActivity(new Intent(LoansActivity.this, Schedule.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up arrow, enabled in onCreate; it just closes this
        // screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
