/*
 * Shows the user's loan repayment schedule fetched from the server. onCreate shows a blocking
 * progress dialog, configures the WebView, reads the phone number and device id from RealmUtils,
 * and calls GetData. GetData POSTs those values to the schedule endpoint. A reply containing the
 * no_loan string is shown in an alert whose OK closes the screen. Any other non-empty reply is
 * rendered as HTML in the WebView and reveals the pay button, which hands off to AppUtils.payLoan;
 * a failed request is reported to Crashlytics and App.failed.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class Schedule extends AppCompatActivity {
    /**
     * senddata holds the phone number and uniqs the device id; both are set in onCreate before
     * GetData, because getParams reads them when Volley builds the body.
     */
    String senddata = "", uniqs = "";
    private static final String TAG = Schedule.class.getSimpleName();
    private ProgressDialog pDialog;
    private MaterialButton payButton;
    SharedPreferences sharedPreferences;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences=this.getSharedPreferences("counterone", Context.MODE_PRIVATE);

        payButton = findViewById(R.id.btn_pay);
        // Shown before the request so it covers the whole load; both listeners in GetData dismiss
        // it.
        showDialog();

        webView = findViewById(R.id.webish);
        // JavaScript and DOM storage let the server-provided HTML run its scripts; wide viewport
        // with overview mode fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.WHITE);
        senddata = RealmUtils.getPhoneNumber();
        uniqs = RealmUtils.getDeviceUniqueId();

        GetData();

    }

    private void GetData() {
        StringRequest strreq = new StringRequest(Request.Method.POST, EndPoints.SCHEDULE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "Schedule is " + response);
                dismissDialog();
                // Any reply containing the no_loan resource text goes to the alert path, so the
                // schedule page is never loaded for it.
                if (response.contains(getString(R.string.no_loan))) {
                    //show dialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Schedule.this);
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("Loan payment");
                    // Html.fromHtml renders the reply's markup as styled text inside the dialog.
                    alert.setMessage(Html.fromHtml(response));
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calling dismissDialog again does no harm, since it checks that the
                            // dialog is showing.
                            dismissDialog();
                            finish();
                        }
                    });
                    alert.show();
                    // The positive button exists only after show, so its width is set afterwards
                    // to stretch it across the dialog.
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).getLayoutParams().width = androidx.appcompat.widget.Toolbar.LayoutParams.MATCH_PARENT;
                } else {
                    // The charset is given inside the MIME type, and the encoding argument is
                    // null.
                    webView.loadData(response, "text/html; charset=UTF-8", null);
                    // In this branch the reply is already known not to contain no_loan, so the
                    // effective test is non-empty; an empty reply leaves the WebView blank and
                    // does not reveal the pay button.
                    if (response != null && !response.isEmpty() && !response.contains(getString(R.string.no_loan))) {
                        payButton.setVisibility(View.VISIBLE);
                        payButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.payLoan(Schedule.this, false);
                            }
                        });
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                // The Volley error is sent to Crashlytics before the user-facing failure handling.
                Crashlytics.logException(error);
                App.failed(Schedule.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", senddata);
                params.put("uniqid", uniqs);
                return params;
            }
        };
        //clear cache
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(strreq);
        strreq.setShouldCache(false);
        // Same timing as ResetPin: up to 50 s for the first attempt and, with one retry, up to 100
        // s for the second.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strreq.setRetryPolicy(policy);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Null-checked, so it can be called from either listener even if no dialog exists.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
