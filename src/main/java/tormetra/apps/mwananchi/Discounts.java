/*
 * Shows the user's discount total and a web page of cash-back discounts. onCreate requests the
 * total, which fills the text field when the reply is "success#<amount>". At the same time the
 * WebView posts the phone, unique id and type "cashadvance" to the discount page. display opens a
 * dialog with redemption instructions.
 */
package tormetra.apps.mwananchi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class Discounts extends AppCompatActivity {
    ProgressDialog pDialog;
    WebView webView;
    SharedPreferences sharedPreferences;
    /**
     * Receives the discount amount from getDiscounts.
     */
    TextInputEditText HGS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discounts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        HGS = findViewById(R.id.edtdiscounts);
        // Called before the WebView is set up; the request is asynchronous, so the page load below
        // starts while the progress dialog is still up.
        getDiscounts();
        //webview
        webView = findViewById(R.id.Mdisckounts);
        // JavaScript and DOM storage are on for the loaded page, and overview mode with a wide
        // viewport fits a wide page to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        String phone = RealmUtils.getPhoneNumber();
        String uniqueId = RealmUtils.getDeviceUniqueId();
        String postData = null;
        try {
            // Each value is URL-encoded so the body is a valid form post; for example a phone "+1
            // 2" becomes "%2B1+2".
            postData = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&uniqid=" + URLEncoder.encode(uniqueId, "UTF-8") + "&type=" + URLEncoder.encode("cashadvance", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // postUrl sends the bytes as a form-encoded POST body, so the page receives the same phone
        // and unique id as getDiscounts.
        webView.postUrl(EndPoints.CASH_BACK_DISCOUNT, postData.getBytes());
    }

    public void display(View view) {
        Welcome();
    }

    private void Welcome() {
        // A title-less dialog built from the welcomingv layout, with its heading and body set in
        // code; the OK button only dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.welcomingv);
        AppCompatButton dismissButton = (AppCompatButton) dialog.findViewById(R.id.OkBn);

        TextView txtw = (TextView) dialog.findViewById(R.id.welcome01);
        txtw.setText("Redeem Your Discounts");

        TextView txtw2 = (TextView) dialog.findViewById(R.id.welcome03);
        txtw2.setText("Upon accumulating discounts from Kshs. 1000, send email to discounts@mail.example with subject:Redeem. We shall process payment within 12 working hours. Thank you for using Makupa.");
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a non-cancelable dialog, then posts the phone and unique id. A reply "success#250"
     * splits on "#" into "success" and "250", and "250" goes into the field. Any other first part
     * leaves the field unchanged, and a network error only closes the dialog.
     */
    public void getDiscounts() {
        showDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.GET_DISCOUNTS, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                System.out.println("YOUR DISCOUNT:::" + response);
                String dat[] = response.split("#");
                if (dat[0].equalsIgnoreCase("success")) {
                    HGS.setText(dat[1]);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DismissDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                return params;
            }

        };
        // Uses the shared app queue; the cache is cleared and caching turned off so a fresh total
        // is fetched, with a 50000 ms timeout and one retry.
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    /**
     * Non-cancelable and ignores outside taps, so it stays up until getDiscounts gets a reply or
     * an error.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void DismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
