/*
 * Screen for a logbook loan application. It shows which documents are already captured, opens a
 * capture screen for each one and, after a PIN check, posts the whole application. Each capture
 * screen saves its result through RealmUtils, and tickData reads it back on resume to switch each
 * row's arrow to a tick. Submitting goes in a fixed order: capture values are checked, then the
 * PIN dialog posts to CONFIRM_PIN_URL, and only a "success" reply leads to ACCESS_PROCE. The form
 * fields are filled at submit time and read later when Volley builds the request body.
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
import tormetra.apps.mwananchi.uploader.LogbookActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class LogActivity extends AppCompatActivity {

    /**
     * Replaced by each showDialog call, so dismissDialog only ever closes the most recent progress
     * dialog.
     */
    ProgressDialog pDialog;
    Toolbar toolbar;
    SharedPreferences sharedPreferences;
    /**
     * Each document row has an arrow and a tick; tickData only ever hides the arrow and shows the
     * tick, never the reverse.
     */
    ImageView log_next, log_tick;
    ImageView kra_next, kra_tick;
    ImageView pass_next, pass_tick;
    ImageView id_next,id_tick;
    AlertDialog alertDialog;
    /**
     * PIN typed in the confirmation dialog, kept in a field so the PIN request's getParams can
     * read it when the request body is built.
     */
    String scode;
    DocumentsPreferences documentsPreferences;
    /**
     * Captured document values, refreshed in onDocumentsSubmitClick and read by ACCESS_PROCE's
     * getParams.
     */
    String kra, idfront, idback, passport,logbook;
    /**
     * Loan form values from DocumentsPreferences, refreshed at submit time together with the
     * capture values.
     */
    String kra_pin, company, asset, amount, purpose, value, gross, net;
    String estatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        documentsPreferences = new DocumentsPreferences(LogActivity.this);
        // Preference file that forgotpin writes its navigation keys into.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        // Runs each time the screen is created, before the first tickData reads capture state.
        RealmUtils.clearLog(null);

        log_next = findViewById(R.id.log_next);
        log_tick = findViewById(R.id.log_tick);

        kra_next = (ImageView) findViewById(R.id.kra_next);
        kra_tick = (ImageView) findViewById(R.id.kra_tick);

        pass_next = (ImageView) findViewById(R.id.pass_next);
        pass_tick = (ImageView) findViewById(R.id.pass_tick);

        id_next = (ImageView) findViewById(R.id.id_next);
        id_tick = (ImageView) findViewById(R.id.id_tick);


        // Sets the ticks as soon as the layout is inflated; onResume runs it again right after,
        // which does no harm because tickData only sets visibilities.
        tickData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture screens are started for a result, and their outcome becomes visible here when
        // this activity returns to the foreground.
        tickData();

    }

    /**
     * Reads each capture from RealmUtils and marks the row done. KRA and logbook count as done
     * when not null; passport when not empty. The national ID needs both sides: with only the
     * front captured, the ID row keeps its arrow.
     */
    private void tickData() {

        String kra = RealmUtils.getkra();
        if (kra != null) {
            kra_tick.setVisibility(View.VISIBLE);
            kra_next.setVisibility(View.GONE);
        }
        String passport = RealmUtils.getProfileURL();
        if (!passport.isEmpty()) {
            pass_tick.setVisibility(View.VISIBLE);
            pass_next.setVisibility(View.GONE);
        }
        String log = RealmUtils.getLogbook();
        if (log != null) {
            log_tick.setVisibility(View.VISIBLE);
            log_next.setVisibility(View.GONE);

        }

        String id_front = RealmUtils.getIdFrontURL();
        String id_back = RealmUtils.getIdBackURL();
        if (!id_front.isEmpty() && !id_back.isEmpty()) {
            id_tick.setVisibility(View.VISIBLE);
            id_next.setVisibility(View.GONE);

        }

    }

    public void oneStatementClick(View view) {

    }

    public void onlogbookClick(View view) {
        // The static flag is set before the launch because it is the only input this screen gives
        // the logbook capture screen.
        LogbookActivity.NA_ID_BACK = true;
        Intent intent = new Intent(this, LogbookActivity.class);
        startActivityForResult(intent, 1235);
    }

    public void onpassportClick(View view) {
        // Set if any camera on the device faces front. The loop does not stop early, but the
        // result is the same.
        boolean front = false;

        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = true;
            }
        }
        // The passport photo is taken with FaceActivity only when a front camera exists; otherwise
        // AppUtils tells the user there is none.
        if (front) {
            Intent intent = new Intent(this, FaceActivity.class);
            startActivityForResult(intent, 1234);
        } else {
            AppUtils.noFrontCamera(this);
        }
    }

    /**
     * Shows a dialog with two buttons that both open BackCameraActivity. The only difference is
     * the static NA_ID_BACK value written before launch: false for the front button, true for the
     * back.
     */
    public void onationalIDClick(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.national);

        Button front = (Button) dialog.findViewById(R.id.front);
        Button back = (Button) dialog.findViewById(R.id.back);

        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackCameraActivity.NA_ID_BACK = false;
                Intent cameraIntent = new Intent(LogActivity.this, BackCameraActivity.class);
                startActivityForResult(cameraIntent, 1235);
                // The chooser is dismissed after the launch, so it does not remain on screen when
                // the user returns.
                dialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackCameraActivity.NA_ID_BACK = true;
                Intent cameraIntent = new Intent(LogActivity.this, BackCameraActivity.class);
                startActivityForResult(cameraIntent, 1235);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses the same request code as the ID and logbook screens; results are picked up through
     * onResume either way.
     */
    public void onKRAClick(View view) {
        KraActivity.NA_ID_BACK = true;
        Intent cameraIntent = new Intent(this, KraActivity.class);
        startActivityForResult(cameraIntent, 1235);
    }

    /**
     * Capture state is read again at submit time and stored in fields, because ACCESS_PROCE's
     * getParams() reads these fields rather than calling RealmUtils itself. All five capture
     * values must be captured. The preference values are not checked here.
     */
    public void onDocumentsSubmitClick(View view) {
        kra = RealmUtils.getkra();
        idback = RealmUtils.getIdBackURL();
        idfront = RealmUtils.getIdFrontURL();
        passport = RealmUtils.getProfileURL();
        logbook=RealmUtils.getLogbook();

        kra_pin = documentsPreferences.getKra();
        company = documentsPreferences.getCompany();
        asset = documentsPreferences.getAsset();
        value = documentsPreferences.getValue();
        gross = documentsPreferences.getGross();
        amount = documentsPreferences.getAmount();
        purpose = documentsPreferences.getPurpose();
        net = documentsPreferences.getNet();

        // Uses the same tests as tickData: null for KRA and logbook, empty for the other three.
        // For example, if the ID back was never captured, idback is empty, a toast is shown and no
        // PIN is asked.
        if (kra == null || idback.isEmpty() || idfront.isEmpty() || passport.isEmpty()||logbook==null) {
            Toast.makeText(LogActivity.this, "Capture the Documents", Toast.LENGTH_SHORT).show();
        } else {
            prompt_pin();
        }

    }

    /**
     * Posts the device unique id and phone number to the reset-PIN endpoint. Only a reply other
     * than "success" (ignoring case) is shown to the user.
     */
    private void SendSms() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("success")) {
                            App.showToast(LogActivity.this, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        App.postError(error);

                        NetworkResponse response = error.networkResponse;
                        // An error that carries response data is shown as a connectivity message.
                        // Otherwise only the error's class name is logged.
                        if (response != null && response.data != null) {
                            App.showToast(LogActivity.this,"Kindly check if you have internet access.");
                            System.out.println("Error getting info --->" + response.data.toString());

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
                Map<String, String> params = new HashMap<String, String>();

                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());

                return params;
            }


        };

        // A new request queue is built for each call, and its cache is cleared before the request
        // is queued.
        RequestQueue requestQueue = Volley.newRequestQueue(LogActivity.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));


    }

    /**
     * Writes three navigation keys into the "counterone" preferences, each with its own apply. It
     * then closes this screen, opens ResetPin and sends the reset SMS request.
     */
    private void forgotpin(View view) {
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        finish();
        Intent intent = new Intent(LogActivity.this, ResetPin.class);
        startActivity(intent);

        SendSms();

    }

    /**
     * Asks for the PIN and verifies it with the server before the application is sent. A wrong PIN
     * or a failure keeps the dialog open so the user can try again; only "success" closes it.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(LogActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);
        Button pinbtnt = (Button) dialog.findViewById(R.id.PinConfirmProceed);
        Button btncancel = (Button) dialog.findViewById(R.id.PinConfirmCancel);

        final EditText p = (EditText) dialog.findViewById(R.id.PinConfirmDE);

        TextView forgotPin = dialog.findViewById(R.id.forgotPin);
        // The link text is HTML from resources, rendered with HtmlTagHandler for tags Html does
        // not handle.
        forgotPin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));


        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpin(view);
            }
        });

        pinbtnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scode = p.getText().toString();
                // An empty PIN is rejected before any network call, so no progress dialog is
                // shown.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(LogActivity.this, "Enter all fields");
                } else {

                    showDialog();
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            dismissDialog();
                            // Exact match ignoring case. Any other body, including an error
                            // message, leads to the wrong-PIN toast.
                            if (response.equalsIgnoreCase("success")) {
                                dialog.dismiss();

                                // The PIN dialog is closed before the application is posted.
                                // ACCESS_PROCE opens its own progress dialog.
                                ACCESS_PROCE();

                            } else {

                                App.showToast(LogActivity.this, "Kindly check the pin you entered.");
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                App.showToast(LogActivity.this,"Kindly check if you have internet access.");
                                System.out.println("Error getting info --->" + response.data.toString());

                            } else {
                                String errorMessage = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    System.out.println("Error getting info --->" + errorMessage);

                                }

                                // Shown only for errors without response data, after the error
                                // class name is logged.
                                App.failed(LogActivity.this);

                            }
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The PIN is sent together with the device id, unique id and phone
                            // number.
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());

                            return params;
                        }
                    };

                    RequestQueue requestQueue = Volley.newRequestQueue(LogActivity.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(strReq);
                    strReq.setShouldCache(false);
                    //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                }

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Blocks the screen until dismissDialog is called; touches and back presses cannot cancel it.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(LogActivity.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
        // Does nothing if no dialog exists or it is already hidden, and skips dismiss while the
        // activity is finishing.
        if (pDialog != null && pDialog.isShowing()) {
            if (!isFinishing())
                pDialog.dismiss();
        }
    }

    /**
     * Posts the full logbook application to CHECK_OFF_LOANS_URL using the fields filled in
     * onDocumentsSubmitClick. Those fields must be set before this runs, because getParams reads
     * them when Volley builds the body.
     */
    private void ACCESS_PROCE() {

        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                EndPoints.CHECK_OFF_LOANS_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                Log.d("TAG", "Reseponse=>:" + response);
                // On "success", the app-rating flow is started instead of a confirmation toast.
                if (response.equalsIgnoreCase("success")) {
                    AppUtils.rateApp(LogActivity.this, false);


                } else {

                    // A reply containing the pdoexception resource string is replaced with a
                    // generic message, so the raw body is not shown.
                    if (response.contains(getString(R.string.pdoexception)))
                        App.showToast(LogActivity.this, "Error Encountered");
                    else
                        App.showToast(LogActivity.this, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);

                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    App.showToast(LogActivity.this,"Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + response.data.toString());

                } else {
                    String errorMessage = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        System.out.println("Error getting info --->" + errorMessage);
                        Log.d("TAG", errorMessage);
                    }
                    // Reached only when the error has no response data, after its class name is
                    // logged.
                    App.failed(LogActivity.this, false);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                // Every key is always present in the body. Keys this screen does not collect are
                // sent with the constant "0000", and loantype is fixed to "Logbook".
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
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
                params.put("companylicence", "0000");
                params.put("krapin", kra_pin);
                params.put("bondtype", "0000");
                params.put("company", company);
                params.put("shippedfrom", "0000");
                params.put("supplier", "0000");
                params.put("shippedto", "0000");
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
                params.put("loantype", "Logbook");

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
        strReq.setShouldCache(false);
        //Set the timeout with no retry, so a slow application is not posted twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));


    }

    @Override
    public boolean onSupportNavigateUp() {

        // The toolbar's up arrow goes through the same cancel confirmation as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly. Only the Yes
        // button in prompt_cancel calls finish.
        prompt_cancel();
    }


    private void prompt_cancel() {


        // A new dialog is built and stored in the field on each call.
        alertDialog = new AlertDialog.Builder(LogActivity.this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to Cancel?");

        // Setting Yes Button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

        // Setting No Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
