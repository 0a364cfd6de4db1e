/*
 * Collects identity details to move an account to this device, and offers a PIN-reset path from
 * the same form. validate requires seven filled fields, then posts them with the device's
 * ANDROID_ID and a readable device name to the verify endpoint; a "success" reply opens SignIn.
 * forgottenpin checks that the phone, ID number and stored device id are present and saves them in
 * fields. SendSms then posts them to the device reset endpoint and, on success, records the reset
 * origin in the "counterone" preferences and opens ResetPin. Both requests use a new Volley queue
 * and share pDialog.
 */
package tormetra.apps.mwananchi;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class DeviceChange extends AppCompatActivity {

    /**
     * Form inputs; the phone and security-question boxes are prefilled in onCreate from stored
     * recovery values.
     */
    TextInputEditText MPESANO, LOGPIN, SURNAME, FNAME, IDNUM, EMAIL, QSNSEC, QSNANSWER;
    String device_unique_id = "";
    ProgressDialog pDialog;
    DeviceDetails dvd;
    /**
     * Set by forgottenpin just before SendSms and read later in SendSms's getParams on the
     * request's worker thread, so they must be assigned before the request is queued.
     */
    String Dmpesanumm = "", Didno = "", DevID = "", DEVNAmE = "";
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_change);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        MPESANO = findViewById(R.id.dvmpesano);
        // Prefills the phone box with the stored recovery phone; the user can still edit it.
        MPESANO.setText(RealmUtils.getRecoveryPhone());
        LOGPIN = findViewById(R.id.edtdvpin);
        SURNAME = findViewById(R.id.edtdvsurname);
        FNAME = findViewById(R.id.edtdvfname);
        IDNUM = findViewById(R.id.edtdvidnum);
        EMAIL = findViewById(R.id.edtdvemail);
        QSNSEC = findViewById(R.id.edtdvmswali);
        // The stored recovery question is shown for reference; validate neither checks nor sends
        // this box's text.
        QSNSEC.setText(RealmUtils.getRecoveryQuestion());
        QSNANSWER = findViewById(R.id.edtdvmjibu);

    }

    public void validate(View view) {

        final String mpesano = MPESANO.getText().toString();
        final String logpin = LOGPIN.getText().toString();
        final String sname = SURNAME.getText().toString();
        final String fname = FNAME.getText().toString();
        final String idno = IDNUM.getText().toString();
        final String email = EMAIL.getText().toString();
        final String ans = QSNANSWER.getText().toString();

        // Every field except the question box must be non-empty; nothing is trimmed, so a single
        // space counts as filled. Otherwise nothing is sent and a toast asks for all fields.
        if (!mpesano.equalsIgnoreCase("") && !logpin.equalsIgnoreCase("") && !sname.equalsIgnoreCase("")
                && !fname.equalsIgnoreCase("") && !idno.equalsIgnoreCase("")
                && !email.equalsIgnoreCase("")
                && !ans.equalsIgnoreCase("")
        ) {

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            // This dialog is cancelable, unlike the one from showDialog, so a back press can hide
            // it while the request keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.VERIFY_DETAILS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {

                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // The raw reply is toasted first in every case, then a second toast follows
                    // for the specific outcome.
                    App.showToast(DeviceChange.this,response);
                    if (response.equalsIgnoreCase("success")) {
                        App.showToast(DeviceChange.this,"Success");
                        Intent intent = new Intent(DeviceChange.this, SignIn.class);
                        // CLEAR_TOP reuses a SignIn already in the back stack, if there is one,
                        // and removes the activities above it, this one included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (response.contains(getString(R.string.pdoexception))) {
                        App.showToast(DeviceChange.this,getString(R.string.oops));
                    } else {
                        App.showToast(DeviceChange.this, response);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // The error goes to App.postError before any toast; only errors carrying a
                    // response body show the internet-access toast, and others just print the
                    // error class name.
                    App.postError(error);
                    NetworkResponse response = error.networkResponse;

                    if (response != null && response.data != null) {
                        App.showToast(DeviceChange.this, "Kindly check if you have internet access.");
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
                    params.put("phone", mpesano);
                    params.put("email", email);
                    // "qsn" carries the fixed text "question"; only the answer comes from the
                    // form.
                    params.put("qsn", "question");
                    params.put("ans", ans);
                    params.put("idno", idno);
                    params.put("pin", logpin);
                    params.put("sname", sname);
                    params.put("fname", fname);
                    ActivityCompat.checkSelfPermission(DeviceChange.this, Manifest.permission.READ_PHONE_STATE);
                    // Builds the readable manufacturer-and-model name with DeviceDetails.
                    dvd = new DeviceDetails();
                    DEVNAmE = dvd.getDeviceName();
                    // The same ANDROID_ID value is sent as both deviceid and uniqid.
                    params.put("deviceid", getDeviceUniqueId(DeviceChange.this));
                    params.put("uniqid", getDeviceUniqueId(DeviceChange.this));
                    params.put("wifi", "02:00:00:00:00");
                    params.put("devicename", DEVNAmE);
                    return params;
                }

            };
            // Unlike the other screens here, this creates a new Volley queue for each submission;
            // the cache clear and setShouldCache(false) keep replies from being reused, and the
            // timeout is 50000 ms with one retry.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.getCache().clear();
            requestQueue.add(postRequest);
            postRequest.setShouldCache(false);
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1,
                    1.0f));

        } else {
            App.showToast(DeviceChange.this, "Kindly fill all fields");
        }

    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the given activity's content resolver, keeps it in
     * device_unique_id and returns it.
     */
    public String getDeviceUniqueId(Activity activity) {

        device_unique_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return device_unique_id;

    }

    /**
     * Builds a new non-cancelable dialog on each call, so the isShowing check always sees a fresh
     * unshown object and the dialog is shown.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(DeviceChange.this);
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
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

    /**
     * Needs the trimmed phone and ID number from the form and a device id already stored locally;
     * if any is empty a toast asks for the phone and ID, even when the missing value is the stored
     * device id.
     */
    public void forgottenpin(View view) {
        Dmpesanumm = MPESANO.getText().toString().trim();
        Didno = IDNUM.getText().toString().trim();
        DevID = RealmUtils.getDeviceId();
        if (Dmpesanumm.length() >= 0 && !Dmpesanumm.equalsIgnoreCase("")
                && Didno.length() >= 0 && !Didno.equalsIgnoreCase("")
                && DevID.length() >= 0 && !DevID.equalsIgnoreCase("")) {

            SendSms();

        } else {
            App.showToast(this, "Kindly enter your Mpesa Number and ID Number first!!.");
        }
    }

    private void SendSms() {
        // Cancelable, but touches outside the dialog do not close it.
        pDialog = new ProgressDialog(DeviceChange.this);
        pDialog.setMessage("Checking.....");
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL_DEVICE, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                pDialog.dismiss();
                if (response.equalsIgnoreCase("success")) {
                    // Records that the reset started from this screen; CustomPinActivity writes
                    // the same three keys with its own values.
                    sharedPreferences.edit().putString("fromwhere", "devicechange").apply();
                    sharedPreferences.edit().putString("towhere", "ResetPin").apply();
                    sharedPreferences.edit().putString("resetfrompage", "DeviceChange").apply();
                    // ResetPin is started without finishing this screen, so back returns here.
                    Intent intent = new Intent(DeviceChange.this, ResetPin.class);
                    startActivity(intent);
                } else if (response.contains(getString(R.string.pdoexception))) {
                    App.showToast(DeviceChange.this,getString(R.string.oops));
                } else {
                    App.showToast(DeviceChange.this, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed first, and errors are then reported the same way as in
                // validate.
                pDialog.dismiss();
                App.postError(error);
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    App.showToast(DeviceChange.this, "Kindly check if you have internet access.");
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
                // Sends the stored device id, not ANDROID_ID, along with the trimmed phone and ID
                // number.
                params.put("deviceid", DevID);
                params.put("phone", Dmpesanumm);
                params.put("idno", Didno);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));

    }

}
