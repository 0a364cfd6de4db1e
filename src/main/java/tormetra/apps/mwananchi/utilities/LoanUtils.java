/*
 * Drives the loan entry flow from an Activity: a two-item grid dialog leads either to a
 * shopping-offer check or to a chain of three POST requests (existing loans, prequalification,
 * approval status) that ends by opening BorrowLoan or showing a toast. Each request sends the
 * phone number and device id from RealmUtils, runs on its own new Volley queue with caching off,
 * and starts the next step only from its response callback. One ProgressDialog is shown at the
 * start of a chain and stays up across the chained calls until the branch that ends the flow
 * dismisses it. Some results are written to the "counterone" preferences.
 */
package tormetra.apps.mwananchi.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.BorrowLoan;
import tormetra.apps.mwananchi.CustomGrid;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.SelectSupermarket;
import tormetra.apps.mwananchi.endpoints.EndPoints;

/**
 * Bound to one Activity: every dialog, toast, intent and request queue here is created from it.
 */
public class LoanUtils {
    Activity activity;

    /**
     * Shared by all requests in a chain: checkLoans shows it, CheckPreQualif and CheckApproval
     * rely on it still showing, and whichever branch ends the flow dismisses it.
     */
    ProgressDialog pDialog;

    private static final String TAG = LoanUtils.class.getSimpleName();

    public LoanUtils(Activity activity) {
        // Preferences file private to the app; keys written below are offeramount, emanation,
        // shoppinghadid and shoppingtype.
        sharedPreferences = activity.getSharedPreferences("counterone", Context.MODE_PRIVATE);
        this.activity = activity;

        // Back and outside touches cannot close it, so the user waits until a callback dismisses
        // it.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
    }

    SharedPreferences sharedPreferences;

    /**
     * Holds the last JSON array parsed by getOfferAmount or CheckApproval; each response
     * overwrites it.
     */
    JSONArray branchcenter = null;

    public void showLoanDialog() {
        // Order matters: position 0 is the instant loan and any other position the shopping loan,
        // and the icon array below must match in length and order.
        String[] dialogItems = new String[]{"Instant loan".toUpperCase(), "Shopping loan".toUpperCase()};



        final Dialog dialog = new Dialog(activity);

        View mView = LayoutInflater.from(activity).inflate(R.layout.loans_layout, null, false);


        GridView simpleGrid = mView.findViewById(R.id.grid1);
        CustomGrid grid = new CustomGrid(activity, dialogItems, new int[]{R.drawable.normalloan, R.drawable.requestc});
        simpleGrid.setAdapter(grid);
        simpleGrid.setHorizontalSpacing(App.space);
        simpleGrid.setVerticalSpacing(App.space);
        simpleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chooser closes before either request starts, so only the progress dialog is
                // left on screen.
                dialog.dismiss();
                if (position == 0) {
                    checkLoans("normal");
                } else {
                    getOfferAmount();
                }
            }
        });

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setTitle("Loan");
        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Setting the width on the window attributes before show lets the dialog span the screen
        // instead of wrapping the grid.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.show();
    }

    //request to check if customer has  shopping loan request balance
    public void getOfferAmount() {
        // Every path through the response and error callbacks below reaches dismissDialog, so the
        // progress never stays up after this request ends.
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_AMOUNT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("Response is ->", response);
                    // Text that is not JSON, or a reply without "success" or "shoppingoffer",
                    // throws and falls to the catch, which shows the generic error toast.
                    JSONObject jobj = new JSONObject(response);
                    Integer result = jobj.getInt("success");
                    if (result == 1) {
                        // Example: [{"amount":"500","loandisbursed":"0","loanapproved":"1"}] opens
                        // SelectSupermarket; the same entry with loanapproved "0" shows the
                        // pending toast, and with loandisbursed "1" the unpaid-loan toast.
                        branchcenter = jobj.getJSONArray("shoppingoffer");

                        String amount = null;

                        String disbursed = null;
                        String approved = null;

                        String[] branch = new String[branchcenter.length()];

                        // The first entry with a nonzero amount whose status pair matches a case
                        // ends the method by return; entries with amount "0" or an unmatched pair
                        // are passed over.
                        for (int x = 0; x < branchcenter.length(); x++) {
                            JSONObject jb = branchcenter.getJSONObject(x);
                            amount = jb.getString("amount");

                            disbursed = jb.getString("loandisbursed");
                            approved = jb.getString("loanapproved");

                            // Each entry read overwrites "offeramount", so the stored value is
                            // the amount of the last entry read.
                            sharedPreferences.edit().putString("offeramount", amount).apply();
                            //if there's a balance above 0
                            if (amount != null && !amount.equalsIgnoreCase("0")) {
                                Log.d("Disbursed", disbursed);
                                //if their loan has been disbursed
                                if (disbursed.equalsIgnoreCase("1")) {

                                    dismissDialog();
                                    App.showToast(activity, "You Already have an existing and unpaid shopping loan.Kindly repay that loan first.");
                                    return;
                                } else {
                                    if (disbursed.equalsIgnoreCase("0") && approved.equalsIgnoreCase("0")) {
                                        dismissDialog();

                                        App.showToast(activity, "Your application has not been fully processed. You will be notified once the review process is completed.");
                                        return;
                                    } else if (disbursed.equalsIgnoreCase("0") && approved.equalsIgnoreCase("1")) {

                                        dismissDialog();
                                        Intent goToSupermarket = new Intent(activity, SelectSupermarket.class);



                                        // commit writes synchronously, so both keys are stored
                                        // before SelectSupermarket starts.
                                        sharedPreferences
                                                .edit()
                                                .putString("shoppinghadid", "SHOPADVANCE")
                                                .putString("shoppingtype", "SHOPADVANCE")
                                                .commit();

                                        activity.startActivity(goToSupermarket);
                                        return;

                                    }
                                }
                            }
                        }
                        // No entry led anywhere (none, or none with a balance): close the progress.
                        dismissDialog();
                    } else {


                        // A success value other than 1 means no shopping request exists; this
                        // alert offers to run the regular checkLoans chain instead, and only its
                        // two buttons close it.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setPositiveButton("Request loan", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                        checkLoans("test");
                                    }
                                })
                                .setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                })
                                .setMessage("You haven't requested for a shopping loan.kindly do so to proceed.")
                                .setTitle("Request failed")
                                .setCancelable(false)
                                .create();

                        alertDialog.setCanceledOnTouchOutside(false);

                        // The progress is closed just before the alert shows, so only the alert is
                        // on screen.
                        dismissDialog();

                        alertDialog.show();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    dismissDialog();
                    App.showToast(activity, "An error occurred, please try again later.");
                    Log.e(TAG, "onResponse: json exception. error is " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Replaces the error with one whose message is the server's response body, decoded
                // with the default charset, so the Crashlytics report and the log carry that text.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    error = new VolleyError(new String(error.networkResponse.data));
                }

                Crashlytics.logException(error);

                App.failed(activity, false);

                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {
            // Sent form-encoded in the POST body; the values are read when Volley builds the
            // request, not when getOfferAmount is called.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());


                return params;
            }

        };

        // A new queue is made for each call and its cache cleared, so no earlier response can be
        // reused.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setShouldCache(false);
        // Each attempt waits up to 50000 ms, with one retry and the same timeout on that retry
        // because the multiplier is 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));

    }

    //check if they have loans requested before, either not cleared or clearance not processed
    public void checkLoans(String loanType) {

        // Starts the progress that CheckPreQualif and CheckApproval keep showing until one of them
        // ends the flow.
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_EXISTING_LOANS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "checkLoans() -> " + response);
                // The endpoint answers in plain text: exactly "success", in any case, lets the
                // chain go on; any other text is shown to the user as the reason.
                if (response.equalsIgnoreCase("success")) {

                    // commit stores the marker synchronously before the next request is queued.
                    sharedPreferences.edit().putString("emanation", "LoanTypes").commit();


                   CheckPreQualif();
                } else {
                    dismissDialog();


                    App.showToast(activity, response);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Same body-to-message rewrite as in getOfferAmount, so App.error receives the
                // server's text.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                App.error(error, activity);

                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // This endpoint takes the phone number under the key username, while the other
                // requests use phone.
                params.put("username", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());




                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));

    }

    /**
     * Second step, reached only from checkLoans after a "success" answer; the progress shown there
     * is still up.
     */
    private void CheckPreQualif() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_PREQUALIF_URL_45, response -> {
            Log.e(TAG, "CheckPreQualif() --> " + response);

            // Only this exact text, ignoring case, stops the flow; any other reply, including an
            // error message, moves on to CheckApproval.
            if (response.equalsIgnoreCase("no record exists")) {

                App.showToast(activity, "You do not qualify for a loan.");
                AppUtils.goHome(activity);

                dismissDialog();

            } else {

                CheckApproval();
            }
        }, error -> {
            // A network failure ends the chain here; unlike the other callbacks, the error is
            // passed on without rewriting it with the response body.
            dismissDialog();
            App.error(error, activity);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());


                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));
    }


    /**
     * Last step: reads approval status from the same endpoint getOfferAmount uses, and opens
     * BorrowLoan unless an entry with a balance blocks it.
     */
    private void CheckApproval() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_AMOUNT_URL, response -> {
            Log.e(TAG, "CheckApproval() --> " + response);

            try {

                JSONObject jobj = new JSONObject(response);

                // Read before success is checked, so a reply without approvalstatus throws into
                // the catch and reports failure instead of opening BorrowLoan.
                branchcenter = jobj.getJSONArray("approvalstatus");

                String[] branch = new String[branchcenter.length()];
                String amount = null;

                String disbursed = null;
                String loantype = null;
                Integer result = jobj.getInt("success");
                if (result == 1) {
                    // Example: entries with amount "0" then "3000" with loandisbursed "1": the
                    // first is skipped, the second shows the unpaid-loan toast and returns without
                    // opening BorrowLoan.
                    for (int x = 0; x < branchcenter.length(); x++) {
                        JSONObject jb = branchcenter.getJSONObject(x);
                        amount = jb.getString("amount");

                        disbursed = jb.getString("loandisbursed");
                        loantype = jb.getString("loantype");

                        // Written before the balance test, so entries with amount "0" also
                        // overwrite the stored value.
                        sharedPreferences.edit().putString("offeramount", amount).apply();
                        //if there's no balance, look at the next entry
                        if (amount == null || amount.equalsIgnoreCase("0")) {
                            continue;
                        } else {
                            Log.e("Disbursed", disbursed);
                            dismissDialog();

                            // Disbursed "1" means an unpaid loan and "0" means it is still in
                            // review. Other values show nothing, but the dialog is already closed.
                            // Either way this entry ends the check and no borrowing starts.
                            if (disbursed.equalsIgnoreCase("1")) {

                                App.showToast(activity, "You already have an existing and unpaid " + loantype + " of " + amount + " .Kindly repay that loan first.");

                            } else {
                                if (disbursed.equalsIgnoreCase("0")) {

                                    App.showToast(activity, "Your requested " + loantype + " of " + amount + " has not been fully processed. You will be notified once the review process is completed.");
                                }
                            }
                            return;
                        }

                    }
                    // No entry has a balance, so go on to borrowing.
                    Intent intent = new Intent(activity, BorrowLoan.class);
                    activity.startActivity(intent);

                    dismissDialog();
                } else {
                    // Any success value other than 1 also opens BorrowLoan, the same outcome as a
                    // list in which no entry has a balance.
                    Intent intent = new Intent(activity, BorrowLoan.class);
                    activity.startActivity(intent);

                    dismissDialog();
                }

            } catch (Exception exx) {
                // A parse failure ends the flow with the generic failure message after logging to
                // Crashlytics.
                exx.printStackTrace();
                dismissDialog();
                Crashlytics.logException(exx);
                App.failed(activity, false);
            }
        }, error -> {
            dismissDialog();
            if (error.networkResponse != null && error.networkResponse.data != null) {
                error = new VolleyError(new String(error.networkResponse.data));
            }
            App.error(error, activity);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());




                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));
    }

    private void showDialog() {
        pDialog.show();
    }

    /**
     * Checks isShowing first, so the several branches that call this may do so even after the
     * progress has closed.
     */
    private void dismissDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
