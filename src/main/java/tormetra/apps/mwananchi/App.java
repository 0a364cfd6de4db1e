/*
 * Sets up process-wide services when the app starts, and offers static helpers used across the
 * app. onCreate stores the instance in app, reads the size_8 dimension into space, configures
 * Realm with a store named after the application id, gets Firebase Crashlytics, and turns on the
 * PIN lock with CustomPinActivity as its screen. The helpers read that shared static state, so
 * requestQueue(), error() and postError() need onCreate to have run first; until then app and
 * crashlytics are null. Failures reach the user as a request-failed toast, and exceptions go to
 * both Crashlytics reporters.
 */
package tormetra.apps.mwananchi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class App extends MultiDexApplication {

    /**
     * Pixel size of the size_8 dimension, filled in onCreate; it stays 0 until then.
     */
    public static int space;

    public static App app;

    public static App getInstance() {
        return app;
    }

    public static String TAG = App.class.getSimpleName();

    private RequestQueue requestQueue;

    /**
     * The app's one request queue, started on first use: a queue made per request starts dispatcher
     * threads that are never stopped.
     */
    public static RequestQueue requestQueue() {
        // Reads app without a check, so a call before onCreate throws NullPointerException.
        if (app.requestQueue == null)
            app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }

    /**
     * Shows the generic request-failed toast and always closes the activity; the overload below
     * closes it only when finish is true.
     */
    public static void failed(Activity act) {
        showToast(act, act.getString(R.string.request_failed));
        act.finish();
    }

    public static void failed(Activity act, boolean finish) {
        showToast(act, act.getString(R.string.request_failed));
        if (finish)
            act.finish();
    }

    static FirebaseCrashlytics crashlytics;

    /**
     * Reports the exception to both the older Crashlytics API and Firebase Crashlytics, then shows
     * the failure toast but leaves the activity open.
     */
    public static void error(Exception e, Activity act) {
        Crashlytics.logException(e);
        crashlytics.recordException(e);
        showToast(act, act.getString(R.string.request_failed));

    }

    public static void postError(Exception e) {
        Crashlytics.logException(e);
        crashlytics.recordException(e);
    }

    /**
     * Shows a long toast. When the toast has a view (a ViewGroup whose first child is a TextView),
     * its text is set to 16 sp; text toasts on Android 11 and later have none.
     */
    public static void showToast(Context ctx, String text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        ViewGroup toastLayout = (ViewGroup) toast.getView();
        if (toastLayout != null) {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setTextSize(16);
        }
        toast.show();
    }

    public static void showToast(Activity act, int text) {
        showToast(act, act.getString(text));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        space = getResources().getDimensionPixelSize(R.dimen.size_8);
        EndPoints.checkStatus();

        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(BuildConfig.APPLICATION_ID)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);

        crashlytics = FirebaseCrashlytics.getInstance();

        LockManager lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        // The lock screen offers a forgot option but not fingerprint unlock.
        lockManager.getAppLock().setShouldShowForgot(true);
        lockManager.getAppLock().setFingerprintAuthEnabled(false);
    }


    /**
     * Posts the version code and device id to the username endpoint. A non-empty reply that does
     * not contain the pdoexception string becomes SMSr.SMS_FROM; otherwise the old value stays.
     */
    private void checkUsername() {
        StringRequest req = new StringRequest(Request.Method.POST, EndPoints.OTP_USERNAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: SMS USERNAME----------" + response);
                if (!response.isEmpty() && !response.contains(getString(R.string.pdoexception)))
                    SMSr.SMS_FROM = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                postError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appversion", String.valueOf(BuildConfig.VERSION_CODE));
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                return params;
            }

        };

        RequestQueue reqQueue = requestQueue();
        reqQueue.getCache().clear();
        reqQueue.add(req);

        req.setShouldCache(false);
        // Timeout 50 s with one retry; a backoff of 1.0 doubles the timeout, so the retry waits up
        // to 100 s.
        req.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }


}
