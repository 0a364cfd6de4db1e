/*
 * Presents a two-tile menu that routes the user either straight into supermarket shopping or
 * through a shopping-advance eligibility check before shopping. Tapping the advance tile runs
 * GetOfferAmount; if the server reports no request, a dialog can start CheckLoans, whose "success"
 * reply chains into CheckExistingOffers, which either explains the current loan state or opens
 * ShoppingOffer. Each request posts the phone number and device id from RealmUtils and shares one
 * progress dialog through showDialog and dismissDialog. The chosen mode is written to the
 * "counterone" preferences under "shoppinghadid" and "shoppingtype" before SelectSupermarket is
 * opened.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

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

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ShoppingOptions extends AppCompatActivity {

    private final static String TAG = ShoppingOptions.class.getSimpleName();
    GridView grid;
    JSONArray supacenter = null;
    JSONArray offers = null;
    ProgressDialog pDialog;

    SharedPreferences sharedPreferences;
    AppCompatButton getoffer,shopnow;
    /**
     * Tile labels, upper-cased once at construction; the index of each entry is the grid position
     * tested in the click listener, so reordering here changes which action a tile runs.
     */
    String[] web = {
            "Shopping advance".toUpperCase(),
            "Shop Now".toUpperCase()
    };
    /**
     * Tile images, kept parallel to web so entry 0 pairs the advance label with its icon and entry
     * 1 the shop-now label with its icon.
     */
    int[] imageId = {
            R.drawable.requestc,
            R.drawable.shopnow
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_options);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Blanks the toolbar title so only the layout's own content and the up arrow show.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView shoppingadvance = (TextView) findViewById(R.id.shoppadva001);

        // Same preferences file that the shopping screens use, so the mode keys written here are
        // visible to them.
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

        CustomGrid adapter = new CustomGrid(ShoppingOptions.this, web, imageId);
        grid = (GridView) findViewById(R.id.grid1);
        grid.setAdapter(adapter);
        grid.setHorizontalSpacing(App.space);
        grid.setVerticalSpacing(App.space);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void
            onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                // Position 0 needs a server check before shopping can start; position 1 skips any
                // loan logic and marks the session as plain shopping.
                if (position == 0) {
                    GetOfferAmount();
                }else if (position == 1) {
                    // commit() writes synchronously, so both mode keys are stored before
                    // SelectSupermarket is launched and reads them.
                    sharedPreferences.edit().putString("shoppinghadid", "SHOPPINGONLY").commit();
                    Intent i = new Intent(ShoppingOptions.this, SelectSupermarket.class);
                    sharedPreferences.edit().putString("shoppingtype", "SHOPPINGONLY").commit();
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Posts to the existing-loans endpoint and treats a plain-text body equal to "success" (any
     * case) as permission to go on to CheckExistingOffers; any other body is shown to the user
     * verbatim as a toast.
     */
    private void CheckLoans(final String email) {
        showDialog();
        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.CHECK_EXISTING_LOANS_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Log.d("Response is ->", response);

                        if (response.equalsIgnoreCase("success")) {
                            CheckExistingOffers();
                        } else {

                            App.showToast(ShoppingOptions.this, response);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if(error.networkResponse != null && error.networkResponse.data != null){
                    // When the server sent an error body, it is wrapped in a new VolleyError so
                    // the body text becomes the message logged to Crashlytics and VolleyLog.
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                Crashlytics.logException(error);
                App.failed(ShoppingOptions.this);
                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This endpoint takes the phone number under the key "username", unlike the other
                // two requests, which send it as "phone".
                params.put("username", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }

        };
        // Adding request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(ShoppingOptions.this);
        //avoid request to be stored in cache
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
        strReq.setShouldCache(false);
        // 50000 ms timeout with one retry and multiplier 1.0: the retry timeout grows by 50000 ×
        // 1.0, to 100000 ms, so one request can wait about 150 s in total.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }

    /**
     * Expects JSON with "success" and a "shoppingoffer" array; success 1 means an offer already
     * exists and its state is explained by toast, anything else sends the user to ShoppingOffer to
     * apply.
     */
    public void CheckExistingOffers() {
        showDialog();

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.CHECK_AMOUNT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first, inside the try, so the spinner closes even if
                            // parsing below throws.
                            dismissDialog();
                            Log.d("Response is ->", response);
                            JSONObject jsonone = new JSONObject(response);
                            // The array is read before "success" is checked, so a reply without
                            // "shoppingoffer" throws here and is only printed, with no message to
                            // the user.
                            offers = jsonone.getJSONArray("shoppingoffer");
                            String[] course = new String[offers.length()];
                            if (jsonone.getInt("success") == 1) {

                                for (int i = 0; i < offers.length(); i++) {

                                    JSONObject c = offers.getJSONObject(i);
                                    // Storing each json item in variable

                                    String amount = c.getString("amount");
                                    String loandisbursed = c.getString("loandisbursed");
                                    String loanapproved = c.getString("loanapproved");

                                    // Overwritten on each pass, so after the loop "offeramount"
                                    // holds the amount of the last entry.
                                    sharedPreferences.edit().putString("offeramount", amount).apply();

                                    // An amount of "0" means no live offer, so no toast is shown
                                    // for that entry.
                                    if (amount != null && !amount.equalsIgnoreCase("0")) {
                                        Log.d("Disbursed", loandisbursed);

                                        // Here only "loanapproved" decides the message: "1"
                                        // reports an unpaid loan, "0" a pending review, and any
                                        // other value shows nothing.
                                        if (loanapproved.equalsIgnoreCase("1")) {
                                            App.showToast(getApplicationContext(), "You Already have an existing and unpaid shopping loan.Kindly repay that loan first.");
                                        } else if (loanapproved.equalsIgnoreCase("0")) {
                                            App.showToast(getApplicationContext(), "Your application has not been fully processed. You will be " +
                                                    "notified once the review process is completed.");
                                        }
                                    }


                                }

                            } else {
                                Intent i = new Intent(ShoppingOptions.this, ShoppingOffer.class);
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if(error.networkResponse != null && error.networkResponse.data != null){
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                Crashlytics.logException(error);
                App.failed(ShoppingOptions.this);
                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(ShoppingOptions.this);
        //avoid request to be stored in cache
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }


    /**
     * Entry point for the advance tile: posts to the shopping-loan endpoint and, per offer entry,
     * either blocks with a toast or, when the loan is approved but not yet disbursed, starts
     * advance shopping.
     */
    public void GetOfferAmount() {
        showDialog();

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.CHECK_SHOPPING_LOAN_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            Log.d("Response is ->", response);
                            JSONObject jsonone = new JSONObject(response);
                            // A missing "shoppingoffer" key throws before "success" is read and
                            // lands in the catch below, which shows the generic error toast.
                            offers = jsonone.getJSONArray("shoppingoffer");
                            String[] course = new String[offers.length()];
                            if (jsonone.getInt("success") == 1) {

                                for (int i = 0; i < offers.length(); i++) {

                                    JSONObject c = offers.getJSONObject(i);
                                    // Storing each json item in variable

                                    String amount = c.getString("amount");
                                    String loandisbursed = c.getString("loandisbursed");
                                    String loanapproved = c.getString("loanapproved");

                                    sharedPreferences.edit().putString("offeramount", amount).apply();

                                    if (amount != null && !amount.equalsIgnoreCase("0")) {
                                        Log.d("Disbursed", loandisbursed);

                                        // Decision by flag pair, for example disbursed "0" and
                                        // approved "1" opens shopping; disbursed "1" always means
                                        // an unpaid loan regardless of approval; other
                                        // combinations do nothing.
                                        if (loandisbursed.equalsIgnoreCase("1")) {
                                            App.showToast(getApplicationContext(), "You Already have an existing and unpaid shopping loan.Kindly repay that loan first.");
                                        } else if (loandisbursed.equalsIgnoreCase("0") && loanapproved.equalsIgnoreCase("0")) {
                                            App.showToast(getApplicationContext(), "Your application has not been fully processed. " +
                                                    "You will be notified once the review process is completed.");
                                        } else if (loandisbursed.equalsIgnoreCase("0") && loanapproved.equalsIgnoreCase("1")) {
                                            // Finishes this screen before launching, so back from
                                            // SelectSupermarket does not return to the options
                                            // menu.
                                            finish();
                                            Intent intent = new Intent(ShoppingOptions.this, SelectSupermarket.class);
                                            // Both mode keys are set to "SHOPADVANCE" in one
                                            // commit so SelectSupermarket sees them together.
                                            sharedPreferences.edit().putString("shoppinghadid", "SHOPADVANCE").putString("shoppingtype", "SHOPADVANCE").commit();
                                            startActivity(intent);
                                        }
                                    }

                                }

                            } else {
                                // Non-success means no loan request exists; the dialog cannot be
                                // dismissed by back or outside touch, so the user must pick
                                // Request loan or Cancel.
                                AlertDialog alertDialog = new AlertDialog.Builder(ShoppingOptions.this)
                                        .setPositiveButton("Request loan", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Starts the request chain CheckLoans →
                                                // CheckExistingOffers; the argument is not read by
                                                // CheckLoans, which sends RealmUtils values instead.
                                                CheckLoans("test");
                                            }
                                        })
                                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setMessage("You haven't requested for a shopping loan.kindly do so to proceed.").setTitle("Request failed")
                                        .setCancelable(false)
                                        .create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            App.showToast(ShoppingOptions.this, "An error occurred, please try again later.");
                            Log.e(TAG, "onResponse: json exception. error is "+e.getMessage() );
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if(error.networkResponse != null && error.networkResponse.data != null){
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                // Unlike the other two requests, this failure path also shows a generic toast
                // before App.failed runs.
                App.showToast(ShoppingOptions.this, "An error occurred, please try again later.");
                Crashlytics.logException(error);
                App.failed(ShoppingOptions.this);
                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(ShoppingOptions.this);
        //avoid request to be stored in cache
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates a new non-cancellable dialog on every call and replaces the stored reference, so
     * dismissDialog only reaches the most recent one; callers must dismiss before chaining to a
     * request that shows another.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Null and isShowing checks let response handlers call this safely even if no dialog was shown
     * or it already closed.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
