/*
 * Runs an import-financing loan form and the PIN-confirmed submission of that form. A spinner for
 * employment status shows or hides the company field. handleSubmit checks the fields in a fixed
 * order, stops at the first empty one, and otherwise saves all ten values through
 * DocumentsPreferences and moves on to ImportActivity. A separate dialog posts the typed PIN with
 * device identifiers. Only a "success" reply leads to ACCESS_PROCE, which posts the form strings
 * last captured by handleSubmit as an "Import Financing" application. The forgot-PIN link stores
 * reset flags in shared preferences, opens ResetPin and asks the server to send a reset SMS.
 */
package tormetra.apps.mwananchi.besters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.HtmlTagHandler;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.ResetPin;
import tormetra.apps.mwananchi.documents.ImportActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ImportFinancing extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences sharedPreferences;
    /**
     * PIN typed into the confirmation dialog; it is set just before the request is queued and read
     * back when Volley builds the request body in getParams.
     */
    String scode;
    SharedPreferences.Editor editor;
    DocumentsPreferences documentsPreferences;

    /**
     * Raw form text captured on each handleSubmit call; ACCESS_PROCE's getParams sends these same
     * values, so they keep whatever handleSubmit last read.
     */
    String kra,company,asset,value,gross,amount,purpose,vessel,fright,net;
    EditText edt_kra,edt_company,edt_asset,edt_value,edt_gross,edt_amount,edt_purpose,edt_vessel,edt_fright,edt_net;
    /**
     * The company EditText, its TextInputLayout and viewedt_company are always shown or hidden
     * together, first in onCreate and then by the spinner listener.
     */
    TextInputLayout edt_companyTextInputLayout;
    View viewedt_company;
    ProgressDialog pDialog;
    /**
     * Employment-status spinner; the text of its selected item drives both company visibility and
     * the "Select" check in handleSubmit.
     */
    Spinner ui_user_type;
    /**
     * Selected spinner text, written only by the spinner listener; handleSubmit reads the spinner
     * directly instead of this field.
     */
    String status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_financing);
        // Setting ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // forgotpin writes its flags for the reset flow to this same "counterone" file.
        sharedPreferences=getSharedPreferences("counterone",MODE_PRIVATE);
        documentsPreferences = new DocumentsPreferences(this);

        edt_kra=(EditText) findViewById( R.id.edt_kra);
        edt_company=(EditText) findViewById( R.id.edt_company);
        edt_asset=(EditText) findViewById( R.id.edt_asset);
        edt_value=(EditText) findViewById( R.id.edt_value);
        edt_gross=(EditText) findViewById( R.id.edt_gross);
        edt_amount=(EditText) findViewById( R.id.edt_amount);
        edt_purpose=(EditText) findViewById( R.id.edt_purpose);
        edt_vessel=(EditText) findViewById( R.id.edt_vessel);
        edt_fright=(EditText) findViewById( R.id.edt_fright);
        edt_net=(EditText) findViewById( R.id.edt_net);

        viewedt_company = findViewById( R.id.viewedt_company);
        edt_company=(EditText) findViewById( R.id.edt_company);
        edt_companyTextInputLayout = (TextInputLayout) findViewById(R.id.edt_companyTextInputLayout);
        ui_user_type = (Spinner) findViewById(R.id.ui_user_type);

        // Starts hidden so the company field appears only once "Employed" is picked.
        edt_company.setVisibility(View.GONE);
        viewedt_company.setVisibility(View.GONE);
        edt_companyTextInputLayout.setVisibility(View.GONE);

        ui_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text comes from the spinner's adapter, and the comparisons below ignore
                // case.
                status = parent.getSelectedItem().toString();


                // "Employed" shows the company views and clears any placeholder, so the user must
                // type a real company before handleSubmit will pass its company check.
                if (status.equalsIgnoreCase("Employed")){
                    edt_company.setVisibility(View.VISIBLE);
                    viewedt_company.setVisibility(View.VISIBLE);
                    edt_companyTextInputLayout.setVisibility(View.VISIBLE);

                    edt_company.setText("");
                }else{
                    edt_company.setVisibility(View.GONE);
                    viewedt_company.setVisibility(View.GONE);
                    edt_companyTextInputLayout.setVisibility(View.GONE);

                    // For any other status the hidden field is filled with "0000", so the
                    // company-empty check in handleSubmit passes; for example, picking a
                    // non-employed option and filling the rest lets the form submit with company
                    // "0000".
                    company ="0000";
                    edt_company.setText(company);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes this activity; the return value still comes from the superclass.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it matches the click-handler signature; it reads every field fresh on each
     * call and then overwrites the shared form strings.
     */
    public void handleSubmit(View view) {
        kra=edt_kra.getText().toString();
        company =edt_company.getText().toString();
        asset=edt_asset.getText().toString();
        value=edt_value.getText().toString();
        gross=edt_gross.getText().toString();
        amount=edt_amount.getText().toString();
        purpose=edt_purpose.getText().toString();
        vessel=edt_vessel.getText().toString();
        fright=edt_fright.getText().toString();
        net=edt_net.getText().toString();

        // Checks run as an else-if chain, so only the first failure is reported. The order is KRA,
        // status, company, goods, description, vessel, freight, gross, net, amount, purpose. For
        // example, a filled KRA with the spinner still on "Select" shows only a toast and sets no
        // field error.
        if (kra.isEmpty()) {
            edt_kra.setError("Enter Your KRA Pin");
            edt_kra.requestFocus();
        }
        else if (ui_user_type.getSelectedItem().toString().equalsIgnoreCase("Select")){
            Toast.makeText(ImportFinancing.this, "Select Employment Status", Toast.LENGTH_SHORT).show();
        }
        else if (company.isEmpty()) {
            edt_company.setError("Enter Company");
            edt_company.requestFocus();
        }
        else if (asset.isEmpty()) {
            edt_asset.setError("Enter Goods Quantity");
            edt_asset.requestFocus();
        }
        else if (value.isEmpty()) {
            edt_value.setError("Enter Description");
            edt_value.requestFocus();
        }
        else if (vessel.isEmpty()) {
            edt_vessel.setError("Enter Vessel Name");
            edt_vessel.requestFocus();
        }
        else if (fright.isEmpty()) {
            edt_fright.setError("Enter Freight Number");
            edt_fright.requestFocus();
        }
        else if (gross.isEmpty()) {
            edt_gross.setError("Enter Gross Income");
            edt_gross.requestFocus();
        }
        else if (net.isEmpty()) {
            edt_net.setError("Enter Net Income");
            edt_net.requestFocus();
        }
        else if (amount.isEmpty()) {
            edt_amount.setError("Enter Loan Amount");
            edt_amount.requestFocus();
        }
        else if (purpose.isEmpty()) {
            edt_purpose.setError("Enter Loan Purpose");
            edt_purpose.requestFocus();
        } else {
            //Save details
            documentsPreferences.saveImport(kra,company,asset,value,gross,amount,purpose,vessel,fright,net);
            startActivity(new Intent(ImportFinancing.this, ImportActivity.class));
            finish();

        }
    }


    /**
     * Each call builds a new ProgressDialog and replaces the pDialog reference; the dialog cannot
     * be cancelled by back or by an outside touch.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    /**
     * Dismisses only when a dialog exists, is showing and the activity is not finishing, so a late
     * network callback does not dismiss against a closing window.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            if (!ImportFinancing.this.isFinishing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Builds the PIN dialog from the pinconfirmation layout. Proceed verifies the PIN with the
     * server, Cancel just closes the dialog, and the forgot-PIN link leaves for the reset flow.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);
        Button Proceed = (Button) dialog.findViewById(R.id.PinConfirmProceed);
        Button cancel=(Button) dialog.findViewById(R.id.PinConfirmCancel);
        final EditText de=(EditText) dialog.findViewById(R.id.PinConfirmDE);

        TextView forgotPin = (TextView) dialog.findViewById(R.id.forgotPin);
        // The string resource is HTML, so HtmlTagHandler handles tags that Html.fromHtml does not
        // handle on its own.
        forgotPin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));
        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpin(view);
            }
        });

        Proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scode=de.getText().toString();
                // An empty PIN stops here with a toast, and no progress dialog or request is
                // started.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(ImportFinancing.this, "Enter all fields");
                } else{
                    showDialog();
                    //Connect to server here
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            EndPoints.CONFIRM_PIN_URL,
                            new Response.Listener<String>()
                            {
                                @Override
                                public void onResponse(String response) {

                                    // Only a case-insensitive "success" body counts as verified.
                                    // The PIN dialog closes and ACCESS_PROCE sends the application
                                    // while the progress dialog is left for it to manage.
                                    if (response.equalsIgnoreCase("success")) {
                                        dialog.dismiss();
                                        ACCESS_PROCE();
                                    }else{
                                        // Any other body leaves the PIN dialog open so the user
                                        // can correct the PIN and press Proceed again.
                                        dismissDialog();
                                        App.showToast(ImportFinancing.this, "Kindly check the pin you entered.");
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    App.postError(error);
                                    dismissDialog();
                                    NetworkResponse networkResponse = error.networkResponse;
                                    // A server reply with a body is shown as a connectivity toast;
                                    // an error with no response, such as a timeout, is logged by
                                    // exception class name and passed to App.failed.
                                    if (networkResponse != null && networkResponse.data != null) {
                                        App.showToast(ImportFinancing.this, "Kindly check if you have internet access.");
                                        String errorString = networkResponse.data.toString();
                                        System.out.println("Error getting info --->" + errorString);

                                    } else {

                                        String errorString = error.getClass().getSimpleName();
                                        if (!TextUtils.isEmpty(errorString)) {
                                            System.out.println("Error getting info --->" + errorString);
                                        }
                                        App.failed(ImportFinancing.this);
                                    }
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            // The PIN travels with the device id, unique id and phone number from
                            // RealmUtils.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };

                    // A fresh queue is built for each request and its cache cleared, so no earlier
                    // cached reply is reused.
                    RequestQueue requestQueue = Volley.newRequestQueue(ImportFinancing.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    // 50000 ms socket timeout with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();


    }


    /**
     * Posts the application to CHECK_OFF_LOANS_URL with the form strings held in the fields, plus
     * device identifiers.
     */
    private void ACCESS_PROCE() {
        showDialog();
        //Connect to server here
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                EndPoints.CHECK_OFF_LOANS_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // The progress dialog is closed first in every reply branch.
                        dismissDialog();
                        if (response.equalsIgnoreCase("success")){


                            // A "success" reply only triggers AppUtils.rateApp; no confirmation
                            // toast is shown here.
                            AppUtils.rateApp(ImportFinancing.this,false);


                            dismissDialog();

                        }
                        else if (response.contains(getString(R.string.pdoexception))) {
                            App.showToast(ImportFinancing.this, "Error Encountered");
                        }
                        else{
                            App.showToast(ImportFinancing.this, response);
                        }



                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        App.postError(error);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            App.showToast(ImportFinancing.this, "Kindly check if you have internet access.");
                            String errorString = networkResponse.data.toString();
                            System.out.println("Error getting info --->" + errorString);

                        } else {

                            String errorString = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorString)) {
                                System.out.println("Error getting info --->" + errorString);
                            }
                            // Unlike the PIN path, this passes false as a second argument to
                            // App.failed.
                            App.failed(ImportFinancing.this, false);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("kra", kra);
                params.put("company", company);
                params.put("asset", asset);
                params.put("value", value);
                params.put("gross", gross);
                params.put("net", net);
                params.put("amount", amount);
                params.put("purpose", purpose);
                // duration has no form field here and is always sent as "N/A", and loantype is
                // fixed to "Import Financing".
                params.put("duration", "N/A");
                params.put("vessel", vessel);
                params.put("fright", fright);
                params.put("loantype", "Import Financing");

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(ImportFinancing.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Zero retries means Volley does not send the application again after a timeout; the
        // timeout is still 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }




    /**
     * Stores three flags in the "counterone" preferences, each with its own edit and apply.
     * fromwhere is set to "resetpin", towhere to "ResetPin" and resetfrompage to "BorrowLoan". It
     * then finishes this screen, opens ResetPin and asks the server for the reset SMS.
     */
    private void forgotpin(View v) {
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere","ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage","BorrowLoan").apply();
        finish();
        startActivity(new Intent(ImportFinancing.this, ResetPin.class));
        SendSms();
    }

    private void SendSms() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Silent on "success"; any other reply text is shown as a toast.
                        if (!response.equalsIgnoreCase("success")){
                            App.showToast(ImportFinancing.this, response);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        App.postError(error);
                        NetworkResponse networkResponse = error.networkResponse;
                        // Failures show a toast only when the server replied with a body;
                        // otherwise they are only logged, and App.failed is not called here.
                        if (networkResponse != null && networkResponse.data != null) {
                            App.showToast(ImportFinancing.this, "Kindly check if you have internet access.");
                            String errorString = networkResponse.data.toString();
                            System.out.println("Error getting info --->" + errorString);

                        } else {

                            String errorString = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorString)) {
                                System.out.println("Error getting info --->" + errorString);
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the device unique id and phone number are sent; no PIN is involved in
                // asking for the reset SMS.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(ImportFinancing.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
