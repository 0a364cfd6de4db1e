/*
 * Runs the import-finance loan application screen. It shows a checklist of documents, launches a
 * capture activity for each one, and turns a row's arrow into a tick once RealmUtils reports that
 * document as stored. On submit, onDocumentsSubmitClick copies every document value and detail
 * into fields and checks that all documents are present. It then opens the PIN dialog, and a PIN
 * the server accepts triggers ACCESS_PROCE, which posts those fields. The order must stay
 * onDocumentsSubmitClick, then prompt_pin, then PIN confirmation, then ACCESS_PROCE, because the
 * final request reads the fields filled in the first step.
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
import com.android.volley.RetryPolicy;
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
import tormetra.apps.mwananchi.uploader.BillOfLandingActivity;
import tormetra.apps.mwananchi.uploader.ExportActivity;
import tormetra.apps.mwananchi.uploader.InspectionActivity;
import tormetra.apps.mwananchi.uploader.JapaneseActivity;
import tormetra.apps.mwananchi.uploader.KraActivity;
import tormetra.apps.mwananchi.uploader.ProformaActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Each document row has a pair of views: a "next" arrow shown until the document exists, and a
 * "tick" shown after.
 */
public class ImportActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * KRA certificate row indicators, toggled by tickData.
     */
    ImageView iv_kra_tick, iv_kra_next;

    ImageView pass_next, pass_tick;

    ProgressDialog pDialog;

    /**
     * PIN typed into the confirmation dialog. It is read later inside the request's getParams,
     * which Volley calls when it builds the request body, not when the click handler runs.
     */
    String scode;

    AlertDialog alertDialog;

    SharedPreferences sharedPreferences;

    /**
     * Document values copied from RealmUtils in onDocumentsSubmitClick. ACCESS_PROCE's getParams
     * sends these copies rather than reading RealmUtils again.
     */
    String kra,idfront,idback,passport,landingbill,proforma,exportcert ;

    ImageView proforma_next, proforma_tick,bill_next, bill_tick,
            id_next, id_tick, export_next, export_tick;

    ImageView inspect_next, inspect_tick, japan_next, japan_tick;

    String inspection, japanese;



    /**
     * Loan details copied from DocumentsPreferences in onDocumentsSubmitClick and sent as-is by
     * ACCESS_PROCE. None of them is checked for emptiness before sending.
     */
    String kra_pin, company, asset, value,
            gross, amount,
            purpose, vessel,
            fright, net;


    DocumentsPreferences documentsPreferences;

    String estatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        documentsPreferences = new DocumentsPreferences(this);
        // Used only by forgotpin, to record where the PIN reset flow came from and where it leads.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);


        // Runs on every creation and before the first tickData, so the first pass of ticks
        // reflects the state left after this call.
        RealmUtils.clearImport(null);

        iv_kra_tick = findViewById(R.id.iv_kra_tick);
        iv_kra_next = findViewById(R.id.iv_kra_next);

        id_next = findViewById(R.id.id_next);
        id_tick = findViewById(R.id.id_tick);

        pass_next = findViewById(R.id.pass_next);
        pass_tick = findViewById(R.id.pass_tick);

        bill_next = findViewById(R.id.bill_next);
        bill_tick = findViewById(R.id.bill_tick);

        proforma_next = findViewById(R.id.proforma_next);
        proforma_tick = findViewById(R.id.proforma_tick);


        export_next = findViewById(R.id.export_next);
        export_tick = findViewById(R.id.export_tick);

        inspect_next = findViewById(R.id.inspect_next);
        inspect_tick = findViewById(R.id.inspect_tick);


        japan_next = findViewById(R.id.japan_next);
        japan_tick = findViewById(R.id.japan_tick);



        // First pass over the checklist. onResume runs it again each time a capture activity
        // returns.
        tickData();

    }

    /**
     * Only ever switches rows from arrow to tick and never back, so a row ticked once stays ticked
     * while this activity lives. The ID and profile rows are judged by non-empty URL strings;
     * every other row is judged by a non-null value.
     */
    private void tickData() {
        if (RealmUtils.getkra() != null) {
            iv_kra_tick.setVisibility(View.VISIBLE);
            iv_kra_next.setVisibility(View.GONE);
        }



        // The ID row ticks only when both the front and the back have been captured; one side
        // alone leaves the arrow showing.
        if (!RealmUtils.getIdFrontURL().isEmpty() && !RealmUtils.getIdBackURL().isEmpty()) {
            id_tick.setVisibility(View.VISIBLE);
            id_next.setVisibility(View.GONE);
        }

        if (!RealmUtils.getProfileURL().isEmpty()) {
            pass_tick.setVisibility(View.VISIBLE);
            pass_next.setVisibility(View.GONE);
        }


        if (RealmUtils.getLanding() != null) {
            bill_tick.setVisibility(View.VISIBLE);
            bill_next.setVisibility(View.GONE);
        }


        if (RealmUtils.getProforma() != null) {
            proforma_tick.setVisibility(View.VISIBLE);
            proforma_next.setVisibility(View.GONE);
        }


        if (RealmUtils.getExport() != null) {
            export_tick.setVisibility(View.VISIBLE);
            export_next.setVisibility(View.GONE);
        }

        if (RealmUtils.getInspection() != null) {
            inspect_tick.setVisibility(View.VISIBLE);
            inspect_next.setVisibility(View.GONE);
        }

        if (RealmUtils.getJapanese() != null) {
            japan_tick.setVisibility(View.VISIBLE);
            japan_next.setVisibility(View.GONE);
        }
    }


    /**
     * Capture activities are started with startActivityForResult, but this class handles no
     * result. Refreshing here is how a newly captured document shows its tick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tickData();
    }

    /**
     * The toolbar up arrow goes through the same cancel confirmation as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Back does not close the screen directly; only the "Yes" button of the cancel prompt calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        prompt_cancel();
    }

    /**
     * Builds a fresh dialog on every call and keeps it in alertDialog. "Yes" sits on the neutral
     * button and finishes the activity; "No" only dismisses.
     */
    private void prompt_cancel() {
        alertDialog = new AlertDialog.Builder(ImportActivity.this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to Cancel?");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Copies all document values and details into fields, then checks the documents in a fixed
     * order and reports only the first one missing. For example, with the KRA present and the ID
     * back empty, only "Capture the National ID" is shown and the remaining checks never run.
     */
    public void onDocumentsSubmitClick(View view) {

        //Documents
        kra = RealmUtils.getkra();
        idfront = RealmUtils.getIdFrontURL();
        idback = RealmUtils.getIdBackURL();
        passport = RealmUtils.getProfileURL();
        landingbill = RealmUtils.getLanding();
        proforma = RealmUtils.getProforma();
        exportcert = RealmUtils.getExport();
        inspection = RealmUtils.getInspection();
        japanese = RealmUtils.getJapanese();

        //Details
        kra_pin = documentsPreferences.getKra();
        company = documentsPreferences.getCompany();
        asset = documentsPreferences.getAsset();
        value = documentsPreferences.getValue();
        gross = documentsPreferences.getGross();
        amount = documentsPreferences.getAmount();
        purpose = documentsPreferences.getPurpose();
        vessel = documentsPreferences.getVessel();
        fright = documentsPreferences.getFreight();
        net = documentsPreferences.getNet();

        // The KRA and paper documents count as missing when null; the ID sides and profile image
        // count as missing when their URL string is empty.
        if (kra == null) {
            Toast.makeText(ImportActivity.this, "Capture the KRA Certificate", Toast.LENGTH_SHORT).show();

        } else if (idfront.isEmpty()) {
            Toast.makeText(ImportActivity.this, "Capture the National ID", Toast.LENGTH_SHORT).show();
        } else if (idback.isEmpty()) {
            Toast.makeText(ImportActivity.this, "Capture the National ID", Toast.LENGTH_SHORT).show();
        } else if (passport.isEmpty()) {
            Toast.makeText(ImportActivity.this, "Capture the Profile Image", Toast.LENGTH_SHORT).show();
        } else if (landingbill == null) {
            Toast.makeText(ImportActivity.this, "Capture the Bill of Landing", Toast.LENGTH_SHORT).show();
        } else if (proforma == null) {
            Toast.makeText(ImportActivity.this, "Capture the Proforma Invoice", Toast.LENGTH_SHORT).show();
        } else if (exportcert == null) {
            Toast.makeText(ImportActivity.this, "Capture Export Certificate", Toast.LENGTH_SHORT).show();
        } else if (inspection == null) {
            Toast.makeText(ImportActivity.this, "Capture Inspection Certificate", Toast.LENGTH_SHORT).show();
        } else if (japanese == null) {
            Toast.makeText(ImportActivity.this, "Capture Japanese Logobook", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when all nine document checks pass; the PIN must still be confirmed
            // before anything is submitted.
            prompt_pin();
        }
    }

    /**
     * Each call builds a new non-cancellable ProgressDialog and overwrites pDialog, so
     * dismissDialog can reach only the most recent one.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(ImportActivity.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }


    /**
     * Skips dismissal when no dialog was created, when it is already hidden, or when the activity
     * is finishing.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Asks the server to send a PIN reset message for this device and phone. A "success" reply
     * (any case) is silent; any other body is shown to the user as a toast.
     */
    private void SendSms() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("success")) {
                            App.showToast(ImportActivity.this, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                // When the error carries a response body, it shows a connectivity message;
                // otherwise it only prints the error class name.
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(ImportActivity.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());
                } else {
                    String errorName = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorName)) {
                        System.out.println("Error getting info --->" + errorName);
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        // DefaultRetryPolicy(50000, 1, 1.0f) gives an initial 50 000 ms timeout and at most one
        // retry. The 1.0 multiplier keeps the retry's timeout at 50 000 ms too.
        stringRequest.setShouldCache(false);
        int socketTimeout = 50000; // 50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);


    }

    /**
     * Stores three navigation keys in "counterone" for the reset flow, closes this screen, opens
     * ResetPin, and then requests the reset message through SendSms.
     */
    private void forgotpin(View view) {
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        finish();
        startActivity(new Intent(this, ResetPin.class));
        SendSms();
    }

    /**
     * Shows a custom PIN dialog. Its proceed button checks the PIN with the server, and only a
     * "success" reply moves on to ACCESS_PROCE.
     */
    private void prompt_pin() {

        final Dialog dialog = new Dialog(ImportActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);

        Button proceed = (Button) dialog.findViewById(R.id.PinConfirmProceed);
        Button cancel = (Button) dialog.findViewById(R.id.PinConfirmCancel);
        final EditText pinInput = (EditText) dialog.findViewById(R.id.PinConfirmDE);
        TextView forgot_pin = (TextView) dialog.findViewById(R.id.forgotPin);
        // The "forgot PIN" text comes from an HTML string resource, rendered with HtmlTagHandler
        // to handle its tags.
        forgot_pin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));

        forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpin(v);
            }

        });


        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View e) {
                scode = pinInput.getText().toString();


                // An empty PIN is rejected here, without any network call.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(ImportActivity.this, "Enter all fields");

                } else {
                    showDialog();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    // Only an exact "success" (any case) closes the PIN dialog and
                                    // starts the submission. Any other reply leaves the dialog
                                    // open so the user can retype.
                                    if (response.equalsIgnoreCase("success")) {

                                        dialog.dismiss();
                                        ACCESS_PROCE();

                                    } else {
                                        App.showToast(ImportActivity.this, "Kindly check the pin you entered.");

                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            NetworkResponse networkResponse = error.networkResponse;
                            // A response body means the server answered with an error status, so a
                            // connectivity toast is shown. With no body at all, App.failed handles
                            // the message instead.
                            if (networkResponse != null && networkResponse.data != null) {
                                App.showToast(ImportActivity.this, "Kindly check if you have internet access.");
                                System.out.println("Error getting info --->" + networkResponse.data.toString());
                            } else {
                                String errorName = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(errorName)) {
                                    System.out.println("Error getting info --->" + errorName);

                                }
                                App.failed(ImportActivity.this);


                            }

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // Sends the PIN together with the device id, unique id and phone
                            // number that RealmUtils holds for this device.
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };
                    RequestQueue requestQueue = Volley.newRequestQueue(ImportActivity.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    int socketTimeout = 50000; // 50 seconds
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    stringRequest.setRetryPolicy(policy);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View e) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Submits the full application and waits behind a progress dialog. On "success" it moves to
     * the rate-app prompt; on failure it shows a message and leaves the user on this screen.
     */
    private void ACCESS_PROCE() {
        //submit apply

        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        Log.d("TAG", "Reseponse=>:" + response);
                        // A reply containing the pdoexception string resource is replaced with a
                        // generic message; any other non-success reply is shown word for word.
                        if (response.equalsIgnoreCase("success")) {
                            AppUtils.rateApp(ImportActivity.this, false);

                        } else {
                            if (response.contains(getString(R.string.pdoexception))) {
                                App.showToast(ImportActivity.this, "Error Encountered");
                            } else {
                                App.showToast(ImportActivity.this, response);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(ImportActivity.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());
                } else {
                    String errorName = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorName)) {
                        System.out.println("Error getting info --->" + errorName);
                        Log.d("TAG", errorName);
                    }


                    // Handles failures that carry no response body, such as a timeout before any
                    // reply arrives.
                    App.failed(ImportActivity.this, false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Every value here comes from the copies made in onDocumentsSubmitClick, so
                // documents captured after the submit click are not included.
                Map<String, String> params = new HashMap<>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());

                //Documents ("0000" marks fields that do not apply to import finance)
                params.put("kra", kra);
                params.put("nationalid", idfront);
                params.put("nationalidback", idback);
                params.put("passport", passport);
                params.put("estatement", "0000");
                params.put("titledeed", "0000");
                params.put("landingbill", landingbill);
                params.put("proforma", proforma);
                params.put("exportcert", exportcert);
                params.put("inspectioncert", inspection);
                params.put("japaneselogbook", japanese);
                params.put("logbook", "0000");
                params.put("companycert", "0000");
                params.put("companylicence", "0000");


                //Details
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
                params.put("freightno", fright);
                params.put("vesselname", vessel);
                params.put("asset", asset);
                params.put("net", net);

                // Marks the application as Import Finance; the server receives the same field set
                // for other loan types, with their own fields filled.
                params.put("loantype", "Import Finance");

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        int socketTimeout = 50000; // 50 seconds
        // Zero retries: Volley sends the application once and does not repeat it after a timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Like every document handler below, it sets the target activity's static NA_ID_BACK flag
     * before launching it with request code 1235. That flag is shared static state, so it must be
     * set before the activity starts.
     */
    public void onjapaneseClick(View view) {
        JapaneseActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, JapaneseActivity.class), 1235);

    }


    public void oninspectionClick(View view) {
        InspectionActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, InspectionActivity.class), 1235);

    }

    public void onexportClick(View view) {
        ExportActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, ExportActivity.class), 1235);

    }

    public void onproformaClick(View view) {
        ProformaActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, ProformaActivity.class), 1235);

    }

    public void onabilllandingClick(View view) {
        BillOfLandingActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, BillOfLandingActivity.class), 1235);

    }

    /**
     * Opens face capture only on devices that have a front-facing camera; otherwise
     * AppUtils.noFrontCamera is called and nothing is launched.
     */
    public void onpassportClick(View view) {
        boolean hasFrontCamera = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Checks every camera without stopping early. For example, with two cameras where index 1
        // faces front, the loop ends with hasFrontCamera set to true.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
            }
        }

        if (hasFrontCamera) {
            startActivityForResult(new Intent(ImportActivity.this, FaceActivity.class), 1234);
        } else {
            AppUtils.noFrontCamera(this);
        }

    }

    /**
     * Asks which side of the national ID to capture. Both choices open BackCameraActivity with
     * code 1235, differing only in NA_ID_BACK: false means front, true means back.
     */
    public void onnationIdClick(View view) {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.national);

        Button front = (Button) dialog.findViewById(R.id.front);
        Button back = (Button) dialog.findViewById(R.id.back);

        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before startActivityForResult, so the camera screen reads the
                // chosen side when it starts.
                BackCameraActivity.NA_ID_BACK = false;
                startActivityForResult(new Intent(ImportActivity.this, BackCameraActivity.class), 1235);
                dialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackCameraActivity.NA_ID_BACK = true;
                startActivityForResult(new Intent(ImportActivity.this, BackCameraActivity.class), 1235);
                dialog.dismiss();
            }
        });



        dialog.show();


    }

    /**
     * Opens KRA certificate capture, following the same pattern as the other document rows; the
     * tick appears through onResume once RealmUtils returns a non-null KRA value.
     */
    public void onKRAClick(View view) {
        KraActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(ImportActivity.this, KraActivity.class), 1235);

    }


    public void oneStatementClick(View view) {


    }
}
