/*
 * Runs the title-deed loan document checklist. Each row starts a capture activity, and on every
 * return tickData swaps that row's arrow for a tick once RealmUtils holds the captured value.
 * Submitting needs all five stored documents and copies the form answers from DocumentsPreferences
 * into fields, then opens a PIN dialog. The PIN is posted to CONFIRM_PIN_URL, and only a "success"
 * reply leads to ACCESS_PROCE, which posts the documents and answers to CHECK_OFF_LOANS_URL. Back
 * and the toolbar arrow both go through a Yes/No confirmation.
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
import tormetra.apps.mwananchi.uploader.TitledeedActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class TitleActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    ProgressDialog pDialog;
    AlertDialog alertDialog;
    DocumentsPreferences documentsPreferences;
    /**
     * State shared between methods: scode holds the PIN typed in prompt_pin, and the other fields
     * are filled by onDocumentsSubmitClick and read later, when Volley builds ACCESS_PROCE's
     * parameters, so they carry the values as they stood at submit time.
     */
    String scode, kra, idback, idfront, title, passport,kra_pin,company,asset,value,gross,amount,purpose,children,net;
    /**
     * Paired per document row: the _next arrow shows until the document exists, then tickData
     * hides it and shows the matching _tick.
     */
    ImageView title_tick,title_next,kra_next,kra_tick,pass_next,pass_tick,id_next,id_tick;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(""); // disable the default title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back arrow on toolbar

        documentsPreferences= new DocumentsPreferences(this);
        // Within this class these preferences are only written, by forgotpin, to hand routing
        // values to the reset screen.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        // Runs before the first tickData, so whatever it changes in the stored title is already
        // reflected when the ticks are first drawn.
        RealmUtils.clearTitle(null);
        title_next=findViewById(R.id.title_next);
        title_tick=findViewById(R.id.title_tick);
        kra_next=findViewById(R.id.kra_next);
        kra_tick=findViewById(R.id.kra_tick);
        pass_next=findViewById(R.id.pass_next);
        pass_tick=findViewById(R.id.pass_tick);
        id_next=findViewById(R.id.id_next);
        id_tick=findViewById(R.id.id_tick);

        // The views must be looked up above before this runs, since tickData changes their
        // visibility directly.
        tickData();

    }

    // Marks each document that has already been captured
    private void tickData(){
        // Only ever turns ticks on; nothing here hides one again, so a row keeps its tick for the
        // life of this activity. Title and KRA are tested for null and the URL values for
        // emptiness, the same tests onDocumentsSubmitClick applies.
        if (RealmUtils.gettitle() !=null){
            title_tick.setVisibility(View.VISIBLE);
            title_next.setVisibility(View.GONE);
        }
        if (RealmUtils.getkra() !=null){
            kra_tick.setVisibility(View.VISIBLE);
            kra_next.setVisibility(View.GONE);
        }
        if (!RealmUtils.getProfileURL().isEmpty()){
            pass_tick.setVisibility(View.VISIBLE);
            pass_next.setVisibility(View.GONE);
        }
        // The ID row needs both sides: with only the front captured, its arrow stays visible.
        if (!RealmUtils.getIdFrontURL().isEmpty() && !RealmUtils.getIdBackURL().isEmpty()){
            id_tick.setVisibility(View.VISIBLE);
            id_next.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every capture screen is started from this activity, so refreshing here updates the rows
        // each time one of them returns.
        tickData();
    }

    public boolean onSupportNavigateUp(){
        // Routes the toolbar arrow through the same cancel confirmation as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }



    @Override
    public void onBackPressed() {
        // Does not call super, so the activity closes only if the user picks Yes in the prompt.
        prompt_cancel();
    }


    private void prompt_cancel(){
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to Cancel?");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing ends the whole checklist; stored captures are not cleared by
                        // this activity.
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

    public void onKRAClick(View view) {
        // The static flag is set before the launch so it is in place when KraActivity starts;
        // request code 1235 is shared with the ID and title captures.
        KraActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(this,KraActivity.class),1235);
    }

    /**
     * Offers a side chooser: both buttons open BackCameraActivity with the same request code, and
     * only the static NA_ID_BACK value, false for front and true for back, tells the launches
     * apart.
     */
    public void onationalIDClick(View view) {
        final Dialog dialog= new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.national);

        final Button front = dialog.findViewById(R.id.front);
        final Button back = dialog.findViewById(R.id.back);

        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackCameraActivity.NA_ID_BACK = false;
                startActivityForResult(new Intent(TitleActivity.this, BackCameraActivity.class),1235);
                dialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackCameraActivity.NA_ID_BACK = true;
                startActivityForResult(new Intent(TitleActivity.this, BackCameraActivity.class),1235);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void ontitleClick(View view) {
        // Same pattern as the KRA row: set the static flag, then start the capture with request
        // code 1235.
        TitledeedActivity.NA_ID_BACK = true;
        startActivityForResult(new Intent(TitleActivity.this, TitledeedActivity.class),1235);
    }

    /**
     * The passport photo needs a front camera. The loop scans every camera id, so on a device with
     * a back camera at 0 and a front camera at 1 the flag turns true at i = 1. With zero cameras,
     * or only back-facing ones, it stays false.
     */
    public void onpassportClick(View view) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean isThereFrontFacingCamera = false;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isThereFrontFacingCamera = true;
            }
        }
        if (isThereFrontFacingCamera) {
            // The passport capture is the only one started with request code 1234.
            startActivityForResult(new Intent(TitleActivity.this, FaceActivity.class),1234);
        } else {
            // No capture is started when the device has no front-facing camera.
            AppUtils.noFrontCamera(this);
        }

    }

    public void oneStatementClick(View view) {
    }

    public void onDocumentsSubmitClick(View view) {

        // Read fresh on each submit, so documents captured after the last visit to this screen are
        // included.
        kra = RealmUtils.getkra();
        idback = RealmUtils.getIdBackURL();
        idfront = RealmUtils.getIdFrontURL();
        title = RealmUtils.gettitle();
        passport = RealmUtils.getProfileURL();

        // Copied into fields here because ACCESS_PROCE's getParams reads these fields, not the
        // preferences.
        kra_pin=documentsPreferences.getKra();
        company=documentsPreferences.getCompany();
        asset=documentsPreferences.getAsset();
        value=documentsPreferences.getValue();
        gross=documentsPreferences.getGross();
        amount=documentsPreferences.getAmount();
        purpose=documentsPreferences.getPurpose();
        children=documentsPreferences.getChildren();
        net=documentsPreferences.getNet();

        // All five captures must be present, and the ID needs both sides. For example, a title and
        // KRA with an empty passport URL gives the toast and no PIN prompt.
        if (kra!= null && !idback.isEmpty() && !idfront.isEmpty() && title!= null && !passport.isEmpty()){
           prompt_pin();

        }else{
            Toast.makeText(this,"Capture the documents",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to send a PIN reset message for this device's unique id and phone number. It
     * is fired from forgotpin after this activity has already been finished.
     */
    private void SendSms(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A "success" reply needs no action; any other body is shown to the user as a
                // toast.
                if (response.equalsIgnoreCase("success")) {
                }else App.showToast(TitleActivity.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                // A response carrying data gets the connectivity toast; otherwise only the error's
                // class name is printed.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    App.showToast(TitleActivity.this, "Kindly check if you have internet access.");
                    String errorObj = response.data.toString();
                    System.out.println("Error getting info --->" + errorObj);
                } else {
                    String error_obj = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(error_obj)) {
                        System.out.println("Error getting info --->" + error_obj);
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

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Each call builds its own queue; the policy gives each attempt a 50 000 ms timeout with
        // Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void forgotpin(View view){
        // Three routing values are stored for the reset flow before leaving, so they are in place
        // when ResetPin starts.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        // This screen is finished before ResetPin starts, so returning from the reset does not
        // land back on the checklist.
        finish();
        startActivity(new Intent(TitleActivity.this, ResetPin.class));
        SendSms();
    }

    /**
     * Second gate of submission: the documents are posted only after the server accepts the PIN
     * typed here.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);

        Button proceed = (Button) dialog.findViewById(R.id.PinConfirmProceed);
        Button cancel = (Button) dialog.findViewById(R.id.PinConfirmCancel);
        final EditText pinInput = (EditText) dialog.findViewById(R.id.PinConfirmDE);
        TextView forgotPin = dialog.findViewById(R.id.forgotPin);
        // The link text is parsed from an HTML string resource, with HtmlTagHandler handling tags
        // the platform parser does not.
        forgotPin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));

        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpin(view);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because getParams below runs later, when Volley builds the
                // request body, and reads scode then.
                scode = pinInput.getText().toString();

                // An empty PIN never reaches the server; the dialog stays open.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(TitleActivity.this, "Enter all fields");
                } else {
                    // Non-cancelable progress dialog; every reply and error path below dismisses
                    // it before deciding what to show.
                    showDialog();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            // Only an exact, case-insensitive "success" closes the PIN dialog and
                            // starts the application post.
                            if (response.equalsIgnoreCase("success")) {
                                dialog.dismiss();
                                ACCESS_PROCE();

                            } else {
                                // Any other reply keeps the PIN dialog open so the user can
                                // correct the PIN and press Proceed again.
                                App.showToast(TitleActivity.this, "Kindly check the pin you entered.");


                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            NetworkResponse response = error.networkResponse;
                            // A server error with a body is reported as a connectivity problem and
                            // leaves the dialog open.
                            if (response != null && response.data != null) {
                                App.showToast(TitleActivity.this, "Kindly check if you have internet access.");
                                String errorObj = response.data.toString();
                                System.out.println("Error getting info --->" + errorObj);

                            } else {
                                String error_obj = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(error_obj)) {
                                    System.out.println("Error getting info --->" + error_obj);

                                }
                                // With no network response this PIN check reports the failure
                                // and closes the screen; the application post keeps it open.
                                App.failed(TitleActivity.this);
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters to the pin confirmation url
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("pin", scode);
                            // Identifies the device both by device id and by unique id, along with
                            // the phone number from RealmUtils.
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());

                            return params;
                        }
                    };

                    // Adding request to request queue
                    final RequestQueue requestQueue = Volley.newRequestQueue(TitleActivity.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    // Same settings as the reset SMS request: a 50 000 ms timeout with Volley's
                    // default retry count.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                }
            }
        });

        // if button is clicked, close the custom dialog
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showDialog() {
        // A new dialog is created on each call and only the latest is kept in pDialog. The PIN
        // flow dismisses its dialog before ACCESS_PROCE opens the next one.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    public void dismissDialog() {
        // Skips dismissal when there is no dialog, it is already hidden, or the activity is
        // finishing, so late network replies after finish() do not touch a closing window.
        if (pDialog != null && pDialog.isShowing() && !isFinishing())
            pDialog.dismiss();
    }

    /**
     * Final step, reached only after a "success" PIN confirmation. It posts the captured documents
     * and form answers as one form-encoded loan application.
     */
    private void ACCESS_PROCE() {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                dismissDialog();
                Log.d("TAG", "Reseponse=>:" + response);
                if (response.equalsIgnoreCase("success")) {
                    // Success leads straight to the rating prompt and shows no other confirmation
                    // here.
                    AppUtils.rateApp(TitleActivity.this, false);

                } else if (response.contains(getString(R.string.pdoexception))){
                    App.showToast(TitleActivity.this, "Error Encountered");
                }else App.showToast(TitleActivity.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    App.showToast(TitleActivity.this, "Kindly check if you have internet access.");
                    String errorObj = response.data.toString();
                    System.out.println("Error getting info --->" + errorObj);

                } else {
                    String error_obj = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(error_obj)) {
                        System.out.println("Error getting info --->" + error_obj);
                        Log.d("TAG", error_obj);

                    }
                    // Without a network response the failure is reported through App.failed with
                    // false as its second argument.
                    App.failed(TitleActivity.this, false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting the title deed loan application; documents not needed here are sent as "0000"
                Map<String, String> params = new HashMap<String, String>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                // The document values come from the fields filled at submit, not from a fresh
                // RealmUtils read.
                params.put("kra", kra);
                params.put("nationalid", idfront);
                params.put("nationalidback", idback);
                params.put("passport", passport);
                params.put("estatement", "0000");
                params.put("titledeed", title);
                params.put("landingbill", "0000");
                params.put("proforma", "0000");
                params.put("exportcert", "0000");
                params.put("inspectioncert", "0000");
                params.put("japaneselogbook", "0000");
                params.put("logbook", "0000");
                params.put("companycert", "0000");
                params.put("companylicence", "0000");

                // Form answers from DocumentsPreferences, also as they stood at submit time.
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
                params.put("children", children);
                params.put("location", "0000");
                params.put("landsize", "0000");
                params.put("value", value);
                params.put("vehicleregistration", "0000");
                params.put("freightno", "0000");
                params.put("vesselname", "0000");
                params.put("asset", asset);
                params.put("net", net);

                // Fixed loan type for this screen; the server receives "Title Deed" with every
                // application sent from it.
                params.put("loantype", "Title Deed");
                return params;
            }
        };

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Unlike the PIN and SMS requests, the retry count here is 0, so the application is posted
        // once within a 50 000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
