package tormetra.apps.mwananchi.thirdparty.repositories;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;

/**
 * Sends the credit manager's requests with the params as form fields. The listener gets
 * onResponse(body, null) on success and onResponse(null, message) on failure, on the main thread.
 */
public class ApiRepository {

    private static ApiRepository instance;

    public static ApiRepository getInstance() {
        if (instance == null)
            instance = new ApiRepository();
        return instance;
    }

    /**
     * method is a Volley Request.Method value (1 is POST).
     */
    public void request(final Map<String, String> params, int method, String url, final ApiListener listener, Context context) {
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, error.getMessage() != null ? error.getMessage() : error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        queue.add(stringRequest);

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }
}
