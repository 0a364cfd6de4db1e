/*
 * Shows the user's shopping statement by posting the phone number, device id and type "shopping"
 * to the statement endpoint and rendering the returned HTML in a WebView. The credentials are read
 * once in onCreate and captured by the request's parameters; failures are handed to App.error.
 */
package tormetra.apps.mwananchi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ShoppingStatement extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    WebView webView;
    /**
     * Filled from RealmUtils in onCreate before GetData runs, because getParams reads these fields
     * when the request is sent.
     */
    String senddata = "", uniqs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_statement);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

        webView = findViewById(R.id.shopstatementweb);
        // JavaScript and DOM storage are enabled so scripted statement pages can run inside the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollContainer(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen; vertical scrollbars stay visible while horizontal ones are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        webView.setBackgroundColor(Color.WHITE);

        senddata = RealmUtils.getPhoneNumber();
        uniqs = RealmUtils.getDeviceUniqueId();

        GetData();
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

    /**
     * Uses the app-wide queue from App rather than a new one, and shows no progress indicator
     * while waiting.
     */
    private void GetData() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                EndPoints.SHOP_STAT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ShoppingStatement", "onResponse: response is: "+response );
                    // The body is rendered as HTML with a null base URL, so any relative links or
                    // resources in it have no server to resolve against.
                    webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.error(error, ShoppingStatement.this);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("phone", senddata);
                params.put("uniqid", uniqs);
                params.put("type", "shopping");
                return params;
            }

        };
        // Adding request to request queue
        RequestQueue requestQueue = App.requestQueue();
        //avoid request to be stored in cache
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
        strReq.setShouldCache(false);
        // 50000 ms timeout with one retry at multiplier 1.0, so the retry waits up to 100000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }

}
