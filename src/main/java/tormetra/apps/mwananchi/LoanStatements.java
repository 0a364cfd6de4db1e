/*
 * Shows a loan or shares statement screen, chosen by a boolean intent extra. For loans, onCreate
 * shows a blocking progress dialog, reads the phone number and device id into fields, and posts
 * them with a fixed type to the loan statement endpoint through Volley. The reply goes to a
 * failure handler, becomes a toast that closes the screen, or is rendered as HTML in the WebView.
 * For shares only the heading changes; no request is made and the WebView stays empty.
 */
package tormetra.apps.mwananchi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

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

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class LoanStatements extends AppCompatActivity {


    AlertDialog alertDialog;
    Context context;
    WebView webView;
    /**
     * These hold the phone number and device id that getParams sends, and stay empty until
     * onCreate fills them.
     */
    String senddata = "";
    String uniqs = "";
    SharedPreferences sharedPreferences;

    private Double lastMonth;
    /**
     * This is the intent extra key. Callers must pass this exact string, leading space included,
     * or getBooleanExtra returns false and the shares view opens.
     */
    public static String IS_LOAN = " is loan";
    private boolean isLoan;
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_statements);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get intent data
        Intent i = getIntent();

        isLoan   = i.getBooleanExtra(IS_LOAN, false);

        setTitle("");
        TextView mtv=(TextView)findViewById(R.id.loanstats001);

        if (isLoan) mtv.setText("Loan statements");
        else        mtv.setText("Shares statements");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences=this.getSharedPreferences("counterone", Context.MODE_PRIVATE);
        webView = (WebView)findViewById(R.id.loanstatementweb);
        // The statement arrives as an HTML page, so scripts and DOM storage are turned on, the
        // page is laid out at overview width, and only vertical scrolling is shown.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollContainer(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The dialog must exist before any response arrives, because dismissDialog here does not
        // check for null. Only the loan statement makes a request, so only it shows the dialog.
        if (isLoan) showDialog();
        // getParams reads these two fields when the queued request is sent, so they are set first.
        senddata = RealmUtils.getPhoneNumber();
        uniqs = RealmUtils.getDeviceUniqueId();
        GetData();
    }

    private void GetData() {
        if (isLoan) loadLoan();
    }

    private void loadLoan() {

        StringRequest r = new StringRequest(Request.Method.POST, EndPoints.LOAN_STATEMENT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The checks run in order: the failure marker from the string resource wins over
                // the no-loans text. Any other body is rendered as UTF-8 HTML with no base URL.
                // The dialog is closed first in every case.
                Log.e("Response is ->", response);
                dismissDialog();
                if(response.contains(getString(R.string.pdoexception))) App.failed(LoanStatements.this, true);
                else if(response.contains("You have not borrowed any loans")) {
                    App.showToast(LoanStatements.this, "You have no loan record available");
                    LoanStatements.this.finish();
                }
                else webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error is reported through App.error and the screen closes,
                // so the error path never leaves an empty statement open.
                App.error(error, LoanStatements.this);
                LoanStatements.this.finish();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone",senddata);
                params.put("uniqid",uniqs);
                params.put("type","cashadvance");
                return params;
            }
        };
        // Each call builds a new queue and empties its cache. The request turns caching off and
        // allows 50000 ms per attempt, with Volley's default retry count and backoff multiplier.
        RequestQueue requestQueue = Volley.newRequestQueue(LoanStatements.this);
        requestQueue.getCache().clear();
        requestQueue.add(r);
        r.setShouldCache(false);
        r.setRetryPolicy(new DefaultRetryPolicy(50000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    public void dismissDialog() {
        // This assumes showDialog has already run. It is reached only from the loan request's
        // success handler.
        pDialog.dismiss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow just closes this screen and returns to whatever opened it.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



}
