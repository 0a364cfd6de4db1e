/*
 * Drives a trade-finance application screen. The user captures identity and business documents
 * through separate capture activities and sees a tick beside each one already stored. The user
 * then confirms a PIN before the whole set is posted. Document references come from RealmUtils and
 * typed values from DocumentsPreferences; the submit handler copies both into fields, and the
 * final request's getParams reads them later. Submission runs in a fixed order: a completeness
 * check, then the PIN dialog, then a PIN-confirmation POST, and only a "success" reply to that
 * starts the application POST. One ProgressDialog field is shared by both network steps through
 * showDialog and dismissDialog.
 */
package tormetra.apps.mwananchi.documents;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.HtmlTagHandler;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.ResetPin;
import tormetra.apps.mwananchi.camera.BackCameraActivity;
import tormetra.apps.mwananchi.camera.FaceActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.uploader.KraActivity;
import tormetra.apps.mwananchi.uploader.LicenseActivity;
import tormetra.apps.mwananchi.uploader.LogbookActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Views, captured document references and form values live in fields so that the Volley getParams
 * callbacks, which run when the request is sent, read the values gathered at submit time.
 */
public class TradeActivity extends AppCompatActivity {
    Toolbar toolbar;
    Spinner ui_type;
    /**
     * Each document row has a "next" arrow and a "tick" icon, and tickData swaps them; onCreate
     * looks up the kra, pass, id, company and licence pairs.
     */
    ImageView kra_next, pass_next, id_next, company_next, licence_next, log_next, title_next;
    ImageView kra_tick, pass_tick, id_tick, company_tick, licence_tick, log_tick, title_tick;
    /**
     * Filled from RealmUtils in onDocumentsSubmitClick; kra, logbook and licence are checked
     * against null, while passport, idfront and idback are checked for being empty.
     */
    String kra, idfront, idback, passport, logbook;
    ProgressDialog pDialog;
    /**
     * scode holds the PIN typed into the confirmation dialog; it is set before the request is
     * queued because getParams reads it when the request is sent.
     */
    String scode, licence;
    AlertDialog alertDialog;
    SharedPreferences sharedPreferences;
    DocumentsPreferences documentsPreferences;
    /**
     * Copied from DocumentsPreferences at submit time, plus the selected bond type; none of these
     * values is checked before being posted.
     */
    String kra_pin, company, asset, value, gross, amount, purpose, shipfrom, supplier, shipto, net, type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);

        documentsPreferences=new DocumentsPreferences(this);
        // Written only by forgotpin, which stores the keys the PIN reset flow reads.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ui_type=findViewById(R.id.ui_type);

        // Runs before the first tickData call, so the initial ticks reflect the stored data as it
        // stands after this call.
        RealmUtils.clearTrade(null);

        kra_next = findViewById(R.id.kra_next);
        kra_tick = findViewById(R.id.kra_tick);
        pass_next = findViewById(R.id.pass_next);
        pass_tick = findViewById(R.id.pass_tick);
        id_next = findViewById(R.id.id_next);
        id_tick = findViewById(R.id.id_tick);
        company_next = findViewById(R.id.company_next);
        company_tick = findViewById(R.id.company_tick);
        licence_next = findViewById(R.id.licence_next);
        licence_tick = findViewById(R.id.licence_tick);

        tickData();
    }

    // Shows a tick for every document that has already been captured
    private void tickData(){

        // tickData only shows ticks and hides arrows; it never reverts a row, so a tick stays
        // until the activity is recreated.
        if ( RealmUtils.getLicence() != null){
            licence_tick.setVisibility(View.VISIBLE);
            licence_next.setVisibility(View.GONE);
        }
        // The company row is ticked from the logbook value, the same value the request later sends
        // as logbook.
        if (RealmUtils.getLogbook() != null){
            company_tick.setVisibility(View.VISIBLE);
            company_next.setVisibility(View.GONE);
        }
        if (RealmUtils.getkra() != null){
            kra_tick.setVisibility(View.VISIBLE);
            kra_next.setVisibility(View.GONE);
        }

        // The profile and ID getters are compared with isEmpty rather than null, so they must
        // return a non-null string here.
        if (!RealmUtils.getProfileURL().isEmpty()) {
            pass_tick.setVisibility(View.VISIBLE);
            pass_next.setVisibility(View.GONE);
        }

        // Both sides are required: with only the front captured, the ID row keeps its arrow.
        if (!RealmUtils.getIdFrontURL().isEmpty() && !RealmUtils.getIdBackURL().isEmpty()) {
            id_tick.setVisibility(View.VISIBLE);
            id_next.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads RealmUtils each time this screen comes back into view, such as after a capture
        // activity closes, so newly stored documents get their tick.
        tickData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same cancel prompt as the back key, so the screen only
        // closes if the user picks Yes.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onBackPressed() {
        prompt_cancel();
    }
    private void prompt_cancel() {
        alertDialog = new AlertDialog.Builder(TradeActivity.this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to Cancel?");
        // Yes sits on the neutral button and just finishes the activity; No only closes the
        // prompt.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
    /**
     * Bound to the submit button. It copies every document reference and form value into fields,
     * then opens the PIN prompt only if all six documents are present; otherwise it shows a toast
     * and sends nothing.
     */
    public void onDocumentsSubmitClick(View view) {

        kra = RealmUtils.getkra();
        logbook=RealmUtils.getLogbook();

        passport = RealmUtils.getProfileURL();
        idfront = RealmUtils.getIdFrontURL();
        idback = RealmUtils.getIdBackURL();
        licence=RealmUtils.getLicence();

        kra_pin=documentsPreferences.getKra();
        company=documentsPreferences.getCompany();
        asset=documentsPreferences.getAsset();
        value=documentsPreferences.getValue();
        gross=documentsPreferences.getGross();
        amount=documentsPreferences.getAmount();
        purpose=documentsPreferences.getPurpose();
        shipfrom=documentsPreferences.getShippedFrom();
        supplier=documentsPreferences.getSupplier();
        shipto=documentsPreferences.getShippedTo();
        net=documentsPreferences.getNet();

        // The trimmed spinner text is posted later as bondtype.
        type=ui_type.getSelectedItem().toString().trim();

        // Null checks for kra, logbook and licence, and empty checks for the three URL strings.
        // For example, with the ID front stored but the back empty, the toast shows and prompt_pin
        // is not reached.
        if (kra == null || logbook == null || passport.isEmpty() || idback.isEmpty() || idfront.isEmpty() || licence == null) {
            Toast.makeText(TradeActivity.this, "Capture all Documents", Toast.LENGTH_SHORT).show();
        }else{
            prompt_pin();
        }
    }

    public void showDialog(){
        // Each call builds a new dialog and overwrites pDialog. It cannot be cancelled or
        // dismissed by tapping outside, so it stays up until a response or error callback
        // dismisses it.
        pDialog = new ProgressDialog(TradeActivity.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog(){
        // Skips the dismiss when no dialog was created or it is already closed, and when a late
        // Volley callback arrives after the activity has started finishing.
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Asks the server to send a reset PIN for this device's unique id and phone number. A reply of
     * "success", compared ignoring case, is silent; any other reply is shown as a toast.
     */
    private void SendSms() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("success")) {
                    App.showToast(TradeActivity.this, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                // When the error carries a response body, the user is told to check internet
                // access; otherwise only the error class name is printed.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    App.showToast(TradeActivity.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + error.networkResponse.data.toString());
                } else {
                    String errorMsg = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        System.out.println("Error getting info --->" + errorMsg);
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };
        // Each call creates a new request queue and clears its cache. The retry policy uses a
        // 50000 ms timeout, one retry and a backoff multiplier of 1, so under Volley's rules the
        // retry waits up to 100000 ms.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

    }


    /**
     * Reached from the forgot-PIN link. It stores the origin and destination values in the
     * counterone preferences, closes this screen, opens ResetPin and then requests the SMS.
     */
    private void forgotpin(View view) {

        // Three separate edits, each applied asynchronously.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        finish();
        startActivity(new Intent(TradeActivity.this, ResetPin.class));
        SendSms();
    }

    /**
     * Builds an untitled PIN dialog. Proceed posts the PIN with the device id, unique id and
     * phone; only a "success" reply, compared ignoring case, closes the dialog and starts
     * ACCESS_PROCE, and any other reply leaves it open for another try.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);
        Button PinConfirmProceed, PinConfirmCancel;
        PinConfirmCancel = (Button) dialog.findViewById(R.id.PinConfirmCancel);
        PinConfirmProceed = (Button) dialog.findViewById(R.id.PinConfirmProceed);
        final EditText PinConfirmDE = (EditText) dialog.findViewById(R.id.PinConfirmDE);
        TextView forgotpin = (TextView) dialog.findViewById(R.id.forgotPin);
        // The link text is an HTML string resource rendered through HtmlTagHandler.
        forgotpin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));

        forgotpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpin(v);
            }
        });

        PinConfirmProceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scode = PinConfirmDE.getText().toString();
                // An empty PIN is rejected locally and no request is made.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(TradeActivity.this, "Enter all fields");
                } else {
                    showDialog();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();

                            if (response.equalsIgnoreCase("success")) {
                                dialog.dismiss();
                                ACCESS_PROCE();

                            } else {
                                App.showToast(TradeActivity.this, "Kindly check the pin you entered.");
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                App.showToast(TradeActivity.this, "Kindly check if you have internet access.");
                                System.out.println("Error getting info --->" + error.networkResponse.data.toString());
                            } else {
                                String errorMsg = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    System.out.println("Error getting info --->" + errorMsg);
                                }
                                // App.failed runs only when the error has no response body or no
                                // data, as with a timeout or no connection.
                                App.failed(TradeActivity.this);

                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };

                    RequestQueue requestQueue = Volley.newRequestQueue(TradeActivity.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                }

            }
        });
        PinConfirmCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });
        dialog.show();
    }

    /**
     * Posts the full trade-finance application. On "success" it only calls AppUtils.rateApp. A
     * reply containing the pdoexception string is replaced by a generic message, and any other
     * reply is shown as it came.
     */
    private void ACCESS_PROCE() {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                Log.d("TAG", "Reseponse=>:" + response);
                if (response.equalsIgnoreCase("success")) {
                    AppUtils.rateApp(TradeActivity.this,false);

                } else  if (response.contains(getString(R.string.pdoexception))) {
                    App.showToast(TradeActivity.this, "Error Encountered");
                }else{
                    App.showToast(TradeActivity.this, response);
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    App.showToast(TradeActivity.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + error.networkResponse.data.toString());
                } else {
                    String errorMsg = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        System.out.println("Error getting info --->" + errorMsg);
                        Log.d("TAG",errorMsg);
                    }
                    App.failed(TradeActivity.this, false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Fields that do not apply to trade finance are sent as "0000"
                Map<String, String> params = new HashMap<>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                // These values come from the fields set in onDocumentsSubmitClick and are not
                // reread here. The profile URL goes out as passport and the licence as
                // companylicence.
                params.put("kra", kra);
                params.put("nationalid", idfront);
                params.put("nationalidback", idback);
                params.put("passport", passport);
                params.put("estatement", "0000");
                params.put("titledeed", "0000");
                params.put("landingbill", "0000");
                params.put("proforma", "0000");
                params.put("exportcert", "0000");
                params.put("inspectioncert", "0000");
                params.put("japaneselogbook", "0000");
                params.put("logbook", logbook);
                params.put("companycert", "0000");
                params.put("companylicence", licence);
                params.put("krapin", kra_pin);
                params.put("bondtype", type);
                params.put("company", company);
                params.put("shippedfrom", shipfrom);
                params.put("supplier", supplier);
                params.put("shippedto", shipto);
                params.put("quantity", "0000");
                params.put("description", "0000");
                params.put("gross", gross);
                params.put("amount", amount);
                params.put("purpose", purpose);
                params.put("children", "0000");
                params.put("location", "0000");
                params.put("landsize", "0000");
                params.put("value", value);
                params.put("vehicleregistration", "0000");
                params.put("freightno", "0000");
                params.put("vesselname", "0000");
                params.put("asset", asset);
                params.put("net", net);
                // The fixed label every request from this screen carries.
                params.put("loantype", "Trade Finance");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(TradeActivity.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

        stringRequest.setShouldCache(false);
        // Zero retries here, unlike the PIN and SMS requests, so a timed-out application is sent
        // only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    public void onpassportClick(View view) {
        // Scans every camera and opens face capture with request code 1234 only if at least one
        // faces the front. The loop does not stop at the first match, which does not change the
        // result.
        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean frontCamera = false;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCamera = true;
            }
        }
        if (frontCamera) {
            startActivityForResult(new Intent(TradeActivity.this, FaceActivity.class), 1234);
        } else {
            AppUtils.noFrontCamera(TradeActivity.this);
        }
    }

    /**
     * Offers the front and back of the ID card. Both buttons open BackCameraActivity with request
     * code 1235. The only difference between the two launches is the static NA_ID_BACK flag set
     * just before each one.
     */
    public void onationalIDClick(View view) {
        final Dialog dialog = new Dialog(TradeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.national);
        Button front, back;

        front = (Button) dialog.findViewById(R.id.front);
        back = (Button) dialog.findViewById(R.id.back);

        front.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackCameraActivity.NA_ID_BACK = false;
                startActivityForResult(new Intent(TradeActivity.this, BackCameraActivity.class), 1235);
                // The chooser closes right after the capture screen is launched.
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BackCameraActivity.NA_ID_BACK = true;
                startActivityForResult(new Intent(TradeActivity.this, BackCameraActivity.class), 1235);
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    public void onlogbookClick(View view) {
        // The logbook, KRA and licence handlers each set their capture activity's static
        // NA_ID_BACK to true before launching it, and they share request code 1235 with the ID
        // capture.
        LogbookActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(TradeActivity.this, LogbookActivity.class), 1235);
    }

    public void onKRAClick(View view) {
        KraActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(TradeActivity.this, KraActivity.class), 1235);
    }

    public void onlicenceClick(View view) {
        LicenseActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(TradeActivity.this, LicenseActivity.class), 1235);
    }

    public void oneStatementClick(View view) {
    }

}
