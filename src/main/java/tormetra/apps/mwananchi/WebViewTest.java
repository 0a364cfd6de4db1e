/*
 * Fetches how much the user qualifies for, shows it rounded down to a hundred, and posts that
 * amount back when Proceed is tapped. onCreate starts getAmount, which POSTs the phone number and
 * device id to FETCH_AMOUNT_URL and fills qualifiedAmount and the qualify text from a numeric
 * reply. The Proceed button sends qualifiedAmount through PostAmount to INSERT_PREBORROW_URL. On a
 * "success" reply it stores the amount under "preamount" in the "counterone" preferences and opens
 * the screen named by the stored "emanation" value. Both requests share one lazily created
 * progress dialog.
 */
package tormetra.apps.mwananchi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class WebViewTest extends AppCompatActivity {
    LinearLayout LLT;
    TextView TVQUAL;
    AppCompatButton ProCED;
    TextView WELC;
    AlertDialog alertDialog;
    private static final String TAG = WebViewTest.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    ProgressDialog pDialog;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set only in the branch for fetched amounts above 3000; otherwise it keeps "0".
     */
    String TotalLIMITED_Amt="0";

    /**
     * amount holds the parsed server value and stays 0, or its previous value, when parsing fails.
     */
    double amount=0,amount2=0,amount3=0;
    double origamount=0;
    double num;

    /**
     * For a qualified amount of 7000, range is 2333.33…, iPart rounds that down to 2300, and fPart
     * is the remaining 4700.
     */
    double range=0;
    double iPart;
    double fPart;
    /**
     * A tap on Proceed before a numeric reply arrives posts this initial value.
     */
    double qualifiedAmount=7067;
    String AMountPrefix="Kshs. ";
    String PostAmount="";
    String totalloans="";

    private ImageView imgHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_test);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getAmount calls showDialog again, but pDialog is reused, so only one progress dialog
        // appears.
        showDialog();
        setTitle("");
        // This file supplies "emanation" and receives "preamount".
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);

        LLT=(LinearLayout)findViewById(R.id.texw1sdd);
            // Stays hidden until the fetch returns a response containing a digit.
            LLT.setVisibility(View.GONE);

        TVQUAL=(TextView)findViewById(R.id.txtQualify);
        ProCED=(AppCompatButton)findViewById(R.id.BnProcd);
        WELC=(TextView)findViewById(R.id.welcome);

        String fullName=RealmUtils.getFullName().toUpperCase();
        fullName.split(" ");

        Log.d("UNIQUE",RealmUtils.getDeviceUniqueId());


        // Volley delivers the reply asynchronously, so the amount logged on the next line is still
        // its initial 0.
        getAmount();

        Log.d("Response is ->",Double.toString(amount));


        ProCED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Double.toString always yields a decimal form, for example "7000.0".
                PostAmount(Double.toString(qualifiedAmount));

            }
        });

    }

    /**
     * Adds ".0" when there is no decimal point, so "7000" is stored and sent as "7000.0".
     */
    private void PostAmount(final String amountInput) {

        final String amountString;
        if(!amountInput.contains(".") ){
            amountString = amountInput + ".0";
        }
        else {
            amountString = amountInput;
        }
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.INSERT_PREBORROW_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: response of post amount is " +
                                response);
                        // A reply containing the pdoexception string resource is handled as a
                        // server failure and ends here, before the success check.
                        if (response.contains(getString(R.string.pdoexception))){
                            App.failed(WebViewTest.this,true);
                            return;
                        }

                        if (response.contains(getString(R.string.pdoexception))){
                            App.failed(WebViewTest.this,true);
                            return;
                        }

                        // Only an exact "success", in any letter case, counts; any other reply is
                        // shown to the user as a toast.
                        if (response.equalsIgnoreCase("success")) {

                            // "emanation" is read here and defaults to "", so a missing key sends
                            // the user to Home; "preamount" is the value written back.
                            String diko=sharedPreferences.getString("emanation", "");
                            sharedPreferences.edit().putString("preamount",amountString).apply();

                            Intent i;

                            // Return to the screen that requested the offer, if any
                            if(!diko.equalsIgnoreCase("")&&diko.length()>0){
                                if (diko.equalsIgnoreCase("ShoppingOffer")) {
                                    i = new Intent(WebViewTest.this, ShoppingOffer.class);
                                }
                                else if (diko.equalsIgnoreCase("LoanTypes")) {
                                    i = new Intent(WebViewTest.this, LoanTypes.class);
                                }else{
                                    i = new Intent(WebViewTest.this, Home.class);
                                }

                            }else{
                                i = new Intent(WebViewTest.this, Home.class);
                            }

                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            dismissDialog();
                            // finish() after startActivity removes this screen, whatever the
                            // intent flags do.
                            finish();

                        } else {
                            dismissDialog();
                            App.showToast(WebViewTest.this, response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if(error.networkResponse != null && error.networkResponse.data != null){
                    // Replaces the error with one whose message is the response body, so
                    // Crashlytics records the server's text rather than only the exception type.
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                Crashlytics.logException(error);

                App.failed(WebViewTest.this);
                VolleyLog.d("Erroros are ", "Error: " + error.getMessage());
            }
        }) {

            /**
             * Passing some request params
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid",RealmUtils.getDeviceUniqueId());
                params.put("amount",amountString);

                return params;
            }

        };

        // Each call builds a new queue and clears its cache, so no cached reply is reused.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(strReq);
        //Setting retry policy.
        strReq.setShouldCache(false);
        // The timeout is 50000 ms with one retry, and the backoff multiplier 1.0 keeps the retry's
        // timeout at 50000 ms too.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));


    }

    private void getAmount() {
        showDialog();
        Log.e("WebView", "getAmount: GETTING AMOUNT");

        StringRequest strReq = new StringRequest(Request.Method.POST, EndPoints.FETCH_AMOUNT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so it also closes when the reply is not
                        // numeric.
                        dismissDialog();

                        Log.d("Pesa ni ngapi? ->", response);

                        response.split("#");

                        // The regex accepts any text containing a digit, so a message such as an
                        // error code passes; parseDouble then throws and amount keeps its previous
                        // value.
                        if (response.matches(".*\\d+.*")) {
                            //you have something numeric inside

                            LLT.setVisibility(View.VISIBLE);

                            Log.d("Working amount::",response);

                            try{
                                amount=Double.parseDouble(response.trim());
                            }catch(NumberFormatException n){
                                Log.d("Exception",n.getMessage());
                            }


                            // Both branches round the same way, but only this one sets
                            // TotalLIMITED_Amt; 3000 itself falls into the else branch.
                            if(amount>3000){

                                origamount=amount;
                                qualifiedAmount=origamount;
                                // Round down to the nearest hundred
                                qualifiedAmount = qualifiedAmount-( qualifiedAmount % 100);

                                System.out.println(qualifiedAmount);
                                // Double.toString makes the shown amount keep its trailing ".0",
                                // for example "Kshs. 7000.0".
                                TVQUAL.setText(String.format("\nYou qualify for up to %s%s !!!", AMountPrefix, Double.toString(qualifiedAmount)));
                                TotalLIMITED_Amt=Double.toString(qualifiedAmount);
                                range=qualifiedAmount/3;
                                Log.d("Range is ",Double.toString(range));
                                iPart = range - (range % 100);
                                fPart =qualifiedAmount-iPart;
                                System.out.println(fPart);
                                Log.d("Amount 2",Double.toString(fPart));

                                System.out.println(qualifiedAmount-fPart);
                                Log.d("Amount 2",Double.toString(qualifiedAmount-fPart));

                            }
                            else{
                                origamount=amount;
                                qualifiedAmount=origamount;
                                qualifiedAmount = qualifiedAmount-( qualifiedAmount % 100);

                                System.out.println(qualifiedAmount);
                                TVQUAL.setText("\nYou qualify for up to "+AMountPrefix+Double.toString(qualifiedAmount)+" !!!");
                                range=qualifiedAmount/3;
                                Log.d("Range is ",Double.toString(range));
                                iPart = range - (range % 100);
                                fPart =qualifiedAmount-iPart;
                                System.out.println(fPart);
                                Log.d("Amount 2",Double.toString(fPart));
                            }

                            dismissDialog();

                    } else {
                        // A reply with no digit is shown as is, and the qualify panel stays
                        // hidden.
                        App.showToast(getBaseContext(),response);

                    }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                error.printStackTrace();
                Log.d("Web", "error is " +error.getMessage());
                if(error.networkResponse != null && error.networkResponse.data != null){
                    error = new VolleyError(new String(error.networkResponse.data));
                }
                Crashlytics.logException(error);

                App.failed(WebViewTest.this);
                VolleyLog.d("Errors are ", "Error: " + error.getMessage());
            }
        }){

            /**
             * Passing some request params
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid",RealmUtils.getDeviceUniqueId());
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(strReq);
        //Setting retry policy.
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));


    }


    /**
     * Creates the dialog once, non-cancellable and closed neither by back nor by an outside touch,
     * then reuses it on each show.
     */
    public void showDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
        }

        pDialog.show();
    }

    public void dismissDialog() {
        // Skips dismissal while the activity is finishing, so in onDestroy it only dismisses when
        // the activity is destroyed without finishing, for example on a configuration change.
        if (pDialog != null && !isFinishing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }




}
