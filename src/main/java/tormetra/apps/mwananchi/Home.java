/*
 * Shows a tile grid whose tiles open member screens, plus an options menu for balance, statements,
 * messages, PIN change and sign-out. onCreate builds the grid from the parallel label and icon
 * arrays through CustomGrid. A tap at a position starts the activity at the same index of screens.
 * The balance item hands a blocking progress dialog and the "counterone" preferences, opened in
 * onCreate, to AccountUtils.showBalance. Sign-out asks for confirmation, clears the login flag in
 * both the member store RealmUtils and the manager store RealmUtilsThird, and restarts SignIn in a
 * fresh task.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tormetra.apps.mwananchi.besters.CheckOffLoans;
import tormetra.apps.mwananchi.besters.ImportFinancing;
import tormetra.apps.mwananchi.besters.LogBookLoans;
import tormetra.apps.mwananchi.besters.TitleDeedLoans;
import tormetra.apps.mwananchi.besters.TradeFinance;
import tormetra.apps.mwananchi.password.ChangeActivity;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.utilities.AccountUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * The member's main screen: a grid of tiles, one per member part, and a menu for the rest. The
 * six loan products with their own forms sit at the positions CustomGrid greys on this screen
 * (2, 3, 4, 5, 7 and 9).
 */
public class Home extends AppCompatActivity {

    GridView grid;
    /**
     * Opened in onCreate, so the balance menu item relies on onCreate having run; this class only
     * passes it on to AccountUtils.showBalance.
     */
    SharedPreferences sharedPreferences;

    /**
     * Labels, icons and screens are matched by index, so the three arrays must stay the same
     * length and order.
     */
    String[] web = {
            "Loans".toUpperCase(),
            "Shopping".toUpperCase(),
            "Consumer loans".toUpperCase(),
            "Check-off loans".toUpperCase(),
            "Logbook loans".toUpperCase(),
            "Title deed loans".toUpperCase(),
            "Shares".toUpperCase(),
            "Import financing".toUpperCase(),
            "My account".toUpperCase(),
            "Trade finance".toUpperCase()
    };
    int[] imageId = {
            R.drawable.normalloan,
            R.drawable.ic_shopping_cart,
            R.drawable.requestc,
            R.drawable.payment,
            R.drawable.debt,
            R.drawable.newloans,
            R.drawable.statements,
            R.drawable.makupa,
            R.drawable.profile,
            R.drawable.commission
    };
    /**
     * Tapping tile n starts screens[n]: the fourth tile, position 3, shows the label CHECK-OFF
     * LOANS with the payment icon and opens CheckOffLoans.
     */
    Class<?>[] screens = {
            LoansActivity.class,
            ShoppingOptions.class,
            ConsumerLoans.class,
            CheckOffLoans.class,
            LogBookLoans.class,
            TitleDeedLoans.class,
            SharesStatements.class,
            ImportFinancing.class,
            MyAccount.class,
            TradeFinance.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

        // CustomGrid gets only the labels and icons; the target screens are looked up here when a
        // tile is clicked.
        CustomGrid adapter = new CustomGrid(Home.this, web, imageId);
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        // Both gaps take the app-wide App.space value, so rows and columns are spaced alike.
        grid.setHorizontalSpacing(App.space);
        grid.setVerticalSpacing(App.space);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tile starts its screen on top of Home, which stays on the back stack, so
                // Back returns to the grid.
                startActivity(new Intent(Home.this, screens[position]));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated home menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_balance) {
            // The dialog cannot be cancelled by Back or by an outside touch, and nothing in this
            // method dismisses it; it goes to showBalance together with the preferences.
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            AccountUtils.showBalance(pDialog, this, sharedPreferences);
        } else if (id == R.id.action_prequalified) {
            startActivity(new Intent(this, WebViewTest.class));
        } else if (id == R.id.action_shopping_statement) {
            startActivity(new Intent(this, ShoppingStatement.class));
        } else if (id == R.id.action_discounts) {
            startActivity(new Intent(this, Discounts.class));
        } else if (id == R.id.action_cash_back) {
            startActivity(new Intent(this, CashBackReward.class));
        } else if (id == R.id.action_messages) {
            startActivity(new Intent(this, Message.class));
        } else if (id == R.id.action_faqs) {
            startActivity(new Intent(this, Faqs.class));
        } else if (id == R.id.action_change_pin) {
            startActivity(new Intent(this, ChangeActivity.class));
        } else if (id == R.id.action_sign_out) {
            signout();
        } else {
            // Ids not listed here fall through to the superclass, whose answer is returned; every
            // handled item returns true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * After signing out, SignIn sends a member who has a PIN to the selector.
     */
    private void signout() {
        // Nothing is cleared until the member confirms with Yes; No only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to logout?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both login flags are cleared, the member one and the credit manager one,
                        // so neither kind of user stays signed in.
                        RealmUtils.setLoggedIn(false);
                        RealmUtilsThird.setLoggedIn(false);
                        App.showToast(Home.this, "You have been logged out.");
                        Intent intent = new Intent(Home.this, SignIn.class);
                        // NEW_TASK with CLEAR_TASK empties the task before SignIn starts, so Back
                        // from SignIn cannot return to Home or to any screen under it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
