/*
 * Shows a two-tile grid. The first tile starts a chain of three POST requests that decides whether
 * the user may borrow; the second opens an airtime dialog. CheckLoans, CheckPreQualif and
 * CheckApproval each run only when the previous reply allows it, and each sends the stored phone
 * number and device id. One progress dialog, shown at the start of CheckLoans, stays up through
 * the chain and is closed where the chain ends. Shared preferences record the chosen loan name,
 * the screen the flow came from and the offered amount along the way.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.AirtimeUtils;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class LoanTypes extends AppCompatActivity {
    GridView grid;
    ProgressDialog pDialog;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * Tile labels and icons are parallel arrays indexed by grid position, so both must keep the
     * same length. Both tiles use the same drawable.
     */
    String[] web = {"Express loan".toUpperCase(), "Airtime".toUpperCase()};

    int[] imageId = {R.drawable.normalloan, R.drawable.normalloan};
    String loanname = null;
    /**
     * Holds the array from the most recent approval reply and is replaced on each CheckApproval
     * response.
     */
    JSONArray approvalStatuses = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_types);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = this.getSharedPreferences("counterone", Context.MODE_PRIVATE);
        CustomGrid adapter = new CustomGrid(LoanTypes.this, web, imageId);
        grid = (GridView) findViewById(R.id.grids);
        grid.setAdapter(adapter);
        // App.space sets the gaps between tiles in both directions.
        grid.setHorizontalSpacing(App.space);
        grid.setVerticalSpacing(App.space);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The first tile starts the loan checks; the second opens the airtime menu.
                if (position == 0) {
                    // Tile 0 stores the loan label under microloan before the checks begin, so it
                    // is written even if a later check refuses the loan.
                    sharedPreferences.edit().putString("microloan", "NORMAL EMERGENCY LOAN").apply();
                    loanname = "normal";
                    CheckLoans("normal");
                } else if (position == 1) {
                    AirtimeUtils.showAirtimeDialog(LoanTypes.this);
                }

            }
        });

    }

    private void CheckLoans(String loanname) {
        // The dialog shown here covers all three requests; CheckPreQualif and CheckApproval do not
        // show their own.
        showDialog();
        // With the body shown for HttpsTrustManager, this call does nothing.
        HttpsTrustManager.allowAllSSL();
        StringRequest r = new StringRequest(Request.Method.POST, EndPoints.CHECK_EXISTING_LOANS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response is ->", response);

                        // Only the exact word success, in any letter case, lets the flow continue.
                        // Any other body, including an empty one, is shown to the user as a toast.
                        if (response.equalsIgnoreCase("success")) {

                            // commit writes emanation synchronously before the next request
                            // starts, unlike the apply calls elsewhere in this class.
                            sharedPreferences.edit().putString("emanation", "LoanTypes").commit();
                            CheckPreQualif();
                        } else {
                            dismissDialog();
                            App.showToast(LoanTypes.this, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //dismiss indicator
                dismissDialog();
                // When the server sent a body, its text becomes the message of a new VolleyError,
                // so App.error shows the server's own words. Otherwise the original error is
                // passed on.
                App.error(error.networkResponse != null && error.networkResponse.data != null ?
                        new VolleyError(new String(error.networkResponse.data)) : error, LoanTypes.this);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The existing-loans endpoint takes the phone number under the key username, while
                // the other two endpoints name it phone.
                params.put("username", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(LoanTypes.this);
        requestQueue.getCache().clear();
        requestQueue.add(r);
        r.setShouldCache(false);
        r.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void CheckPreQualif() {
        HttpsTrustManager.allowAllSSL();
        StringRequest r = new StringRequest(Request.Method.POST, EndPoints.CHECK_PREQUALIF_URL_45,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Only the exact text "no record exists", ignoring case, stops the flow.
                        // Any other reply, even an error text, moves on to CheckApproval with the
                        // dialog still showing.
                        if (response.equalsIgnoreCase("no record exists")) {
                            App.showToast(LoanTypes.this, "You do not qualify for a loan.");
                            AppUtils.goHome(LoanTypes.this);
                        } else {
                            CheckApproval();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Unlike the other two error handlers, this one passes the raw VolleyError on
                // without pulling the server body out of it.
                App.error(error, LoanTypes.this);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(LoanTypes.this);
        requestQueue.getCache().clear();
        requestQueue.add(r);
        r.setShouldCache(false);
        r.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    public void CheckApproval() {
        HttpsTrustManager.allowAllSSL();
        StringRequest r = new StringRequest(Request.Method.POST, EndPoints.CHECK_AMOUNT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("Response isXXX ->", response);
                            JSONObject check = new JSONObject(response);
                            // approvalstatus is read before success is checked. A reply without
                            // that array, or one that is not JSON, lands in the catch block even
                            // when success is 0.
                            approvalStatuses = check.getJSONArray("approvalstatus");
                            String[] name = new String[approvalStatuses.length()];

                            // For example, with success 1 and entries whose amounts are "0" and
                            // then "5000" with loandisbursed "1", the first entry is skipped. The
                            // second shows the unpaid-loan toast and returns, and offeramount ends
                            // as 5000.
                            if (check.getInt("success") == 1) {
                                // Every entry read overwrites offeramount, so the value from the
                                // last entry read is the one kept.
                                for (int i = 0; i < approvalStatuses.length(); i++) {
                                    JSONObject oneObject = approvalStatuses.getJSONObject(i);

                                    // getString throws when a key is missing, so an entry without
                                    // amount, loandisbursed or loantype ends the loop in the catch
                                    // block.
                                    final String amount = oneObject.getString("amount");
                                    String isLoanDisbursed = oneObject.getString("loandisbursed");
                                    String loantype = oneObject.getString("loantype");
                                    sharedPreferences.edit().putString("offeramount", amount).apply();
                                    // An amount of "0" holds nothing back: the next entry is read.
                                    if (amount == null || amount.equalsIgnoreCase("0")) {
                                        continue;
                                    } else {
                                        Log.d("Disbursed", isLoanDisbursed);
                                        // The dialog closes before any message is shown, and the
                                        // return below skips starting BorrowLoan after the loop.
                                        dismissDialog();
                                        // Only "1" and "0" get a message. Any other loandisbursed
                                        // value just closes the dialog. Either way no loan starts.
                                        if (isLoanDisbursed.equalsIgnoreCase("1")) {
                                            //disburse exists
                                            App.showToast(getApplicationContext(), "You already have an existing and unpaid " + loantype + " of " + amount + " .Kindly repay that loan first.");

                                        } else if (isLoanDisbursed.equalsIgnoreCase("0")) {
                                            //pending approval process
                                            App.showToast(getApplicationContext(), "Your requested " + loantype + " of " + amount + " has not been fully processed. You will be notified once the review process is completed.");
                                        }
                                        return;
                                    }

                                }
                                // No entry has a balance: BorrowLoan opens, the same as when no
                                // approval exists.
                                Intent mm = new Intent(LoanTypes.this, BorrowLoan.class);
                                // An empty array also reaches this point, so BorrowLoan opens with
                                // offeramount left as it was.
                                startActivity(mm);
                                dismissDialog();
                            } else {
                                //approval doesnt exist
                                Intent mm = new Intent(LoanTypes.this, BorrowLoan.class);
                                // A success value other than 1 skips the entries entirely and
                                // opens BorrowLoan.
                                startActivity(mm);
                                dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                            // The exception itself goes to App.error in place of a VolleyError,
                            // and the user stays on this screen.
                            App.error(e, LoanTypes.this);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //dismiss indicator
                dismissDialog();
                // This unwraps the error the same way as in CheckLoans: a server body, when
                // present, becomes the error message.
                App.error(error.networkResponse != null && error.networkResponse.data != null ?
                        new VolleyError(new String(error.networkResponse.data)) : error, LoanTypes.this);
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }
        };

        // Each call gets its own queue with a cleared cache, caching turned off, and 50000 ms per
        // attempt with Volley's default retries and backoff.
        RequestQueue requestQueue = Volley.newRequestQueue(LoanTypes.this);
        requestQueue.getCache().clear();
        requestQueue.add(r);
        r.setShouldCache(false);
        r.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow only closes this screen. Replies to requests already queued still
                // reach their handlers.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    public void dismissDialog() {

        // This checks for null and whether the dialog is showing, so any handler can call it when
        // nothing was shown or the dialog is already closed.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();

    }


    /**
     * These lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
