/*
 * Handles PIN entry by checking the typed PIN with the server rather than accepting it locally.
 * verifyPIN posts the PIN with the stored device id, unique id and phone. Only a "success" reply
 * saves it as the lock manager's passcode and calls onPinSuccess, which marks the session logged
 * in and opens Dashboard for the Credit Manager role or Home otherwise. The verifying flag allows
 * one check at a time. The forgot-PIN path records where the reset began in the "counterone"
 * preferences, closes this screen, opens ResetPin and asks the server to send a reset message.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;
import com.github.omadahealth.lollipin.lib.managers.LockManager;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.thirdparty.activities.Dashboard;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class CustomPinActivity extends AppLockActivity {
     public static final int ENTER_PIN = 1001;
    /**
     * True while a PIN check is in flight; verifyPIN ignores new submissions until a reply clears
     * it, so rapid entries cannot queue duplicate requests.
     */
    private boolean verifying;
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "counterone" file holds the reset-flow keys written in showForgotDialog;
        // DeviceChange writes the same keys with its own values.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
    }

    @Override
    public void showForgotDialog() {
        // Records that the reset began from the PIN screen; DeviceChange stores "devicechange" and
        // "DeviceChange" in these same keys for its own path.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "Home").apply();
        // The lock screen is finished before ResetPin starts, so leaving ResetPin does not land
        // back here; the reset-message request below still goes out because finish only schedules
        // destruction.
        finish();
        Intent resetIntent = new Intent(this, ResetPin.class);
        resetIntent.putExtra(ResetPin.HOME, true);
        startActivity(resetIntent);
        SendSms();
    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void verifyPIN(final String pin) {
        if (!verifying) {
            verifying = true;
            showDialog();
            // The server's plain-text reply decides the outcome, and "success" is matched ignoring
            // case, so "SUCCESS" also counts as a correct PIN.
            StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    verifying = false;
                    if (response.equalsIgnoreCase("success")) {
                        // On acceptance the PIN becomes the lock manager's stored passcode and the
                        // passcode flag is set, so later unlocks use it; onPinSuccess(1) then
                        // routes to the next screen.
                        LockManager.getInstance().getAppLock().setPasscode(pin);
                        RealmUtils.setPassCode(true);
                        LockManager.getInstance().getAppLock().setOnlyVerification(false);
                        onPinSuccess(1);
                    } else {
                        // Any other reply closes the dialog and reports a wrong PIN through
                        // onPinCodeError.
                        dismissDialog();
                        onPinCodeError();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clears the guard, closes the dialog and says the check failed, so the user
                    // can submit again.
                    verifying = false;
                    dismissDialog();
                    App.showToast(CustomPinActivity.this, R.string.request_failed);

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    //Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pin", pin);
                    params.put("deviceid", RealmUtils.getDeviceId());
                    params.put("uniqid", RealmUtils.getDeviceUniqueId());
                    params.put("phone", RealmUtils.getPhoneNumber());
                    return params;
                }

            };

            RequestQueue requestQueue = App.requestQueue();
            // Empties the shared queue's cache and marks this request uncacheable so each check
            // reaches the server; the policy gives a 50000 ms timeout with one retry.
            requestQueue.getCache().clear();
            requestQueue.add(postRequest);
            postRequest.setShouldCache(false);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0f));

        }

    }

    @Override
    public void onPinSuccess(int attempts) {
        // Both the logged-in and passcode flags are set before finishing, so the next screen sees
        // the session as unlocked.
        RealmUtils.setLoggedIn(true);
        RealmUtils.setPassCode(true);
        finish();
        // The role match ignores case, so "credit manager" also opens Dashboard; every other role
        // opens Home.
        if (RealmUtils.getUserRole().equalsIgnoreCase("Credit Manager")) {
            Intent i = new Intent(this, Dashboard.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(this, Home.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

    }

    /**
     * Asks the server to send a PIN-reset message for the stored phone and unique id. Only
     * failures reach the user: a toast when the error carries a response body, otherwise just the
     * error class name on standard output.
     */
    private void SendSms() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                response.equalsIgnoreCase("success");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    App.showToast(CustomPinActivity.this, "Kindly check if you have internet access.");
                    String errorStr = response.data.toString();

                    System.out.println("Error getting info --->" + errorStr);

                } else {
                    String errorMessage = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        System.out.println("Error getting info --->" + errorMessage);
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }

        };

        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

    }


    /**
     * Non-cancelable and ignores outside touches, so the user cannot close it while a PIN check is
     * pending; each call builds a new dialog in pDialog.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * The null and isShowing checks make it do nothing when no dialog exists or it is already
     * closed.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
