/*
 * Actions for the start screen. feedback, contact and location open screens using the context
 * given at construction. quiz asks the FAQ endpoint for a link keyed by the device's unique id and
 * opens the reply with a view intent. The progress dialog is a static field shared by all
 * instances, so it holds only the most recently shown dialog.
 */
package tormetra.apps.mwananchi.smart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.Message;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.thirdparty.activities.MapsActivity;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class smart {
    private static ProgressDialog pDialog;
    private static String MEMBERSHIP_FEE = "1000";
    Context context;
    private static final String TAG = "App";

    public smart(Context context) {
        this.context = context;
    }

    public void feedback() {
        context.startActivity(new Intent(context, Message.class));
    }

    private void showToast(String message) {
        // Adding "" turns a null message into the text "null" instead of failing.
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public void contact() {
        context.startActivity(new Intent(context, ContactInfor.class));
    }

    /**
     * Takes an Activity because a dialog needs an activity window to show in.
     */
    private static void showDialog(Activity activity) {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Dismisses whatever dialog showDialog created last, across every instance.
     */
    private static void dismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    public static void goToWeb(String url, Activity activity) {
        // The string is parsed as is; if no installed app handles the resulting view intent,
        // startActivity throws ActivityNotFoundException.
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        activity.startActivity(intent);

    }

    public void quiz(final Activity activity) {
        showDialog(activity);
        // A GET has no body, which is the only place Volley puts getParams, so the id goes in the
        // query.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, EndPoints.FAQ_LINK + "?uniqid=" + Uri.encode(RealmUtils.getDeviceUniqueId()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse:" + response);
                        dismissDialog();
                        // An empty reply or one containing the pdoexception text gives the oops
                        // toast; any other reply is taken whole as the URL to open.
                        if (response.isEmpty() || response.contains(activity.getString(R.string.pdoexception))) {
                            App.showToast(activity, activity.getString(R.string.oops));
                        } else {
                            goToWeb(response, activity);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The error is reported through App.postError before the dialog closes and the
                // oops toast shows.
                App.postError(error);
                dismissDialog();
                App.showToast(activity, activity.getString(R.string.oops));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                return params;
            }
        };
        // The app queue's cache is cleared so every tap asks the server again.
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // 50000 ms first timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    public void location() {
        context.startActivity(new Intent(context, MapsActivity.class));
    }
}
