/*
 * Collects a trade finance loan application on one screen and either stores it locally or posts it
 * to the server after a PIN check. handleSubmit copies every input into the String fields and
 * checks them in a fixed order. If all are filled, it hands them to
 * DocumentsPreferences.saveTrade, opens TradeActivity and finishes. Separately, prompt_pin posts
 * the typed PIN and, on a "success" reply, ACCESS_PROCE sends the same String fields as a "Trade
 * Finance" loan request, so those fields must be filled before it runs. The forgot-PIN link writes
 * routing keys to the "counterone" preferences, opens ResetPin and asks the server to send a
 * reset.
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
import tormetra.apps.mwananchi.documents.TradeActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class TradeFinance extends AppCompatActivity {
    /**
     * Shared by showDialog and dismissDialog; each showDialog call builds a new dialog and
     * overwrites this reference.
     */
    ProgressDialog pDialog;
    Toolbar toolbar;
    /**
     * Form values captured by handleSubmit and read again by ACCESS_PROCE's getParams; status
     * holds the spinner label, and scode holds the PIN typed in the confirmation dialog.
     */
    String kra, status, company, asset, value, gross,net, amount, purpose, shipfrom, name, shipto, scode;
    EditText edt_kra, edt_gross, edt_net, edt_asset, edt_value, edt_company, edt_amount, edt_purpose, edt_shippedfrom, edt_supplier, edt_shipped_to;
    Spinner ui_user_type;
    View viewedt_company;
    TextInputLayout edt_companyTextInputLayout ;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Receives the validated form in handleSubmit.
     */
    DocumentsPreferences documentsPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_finance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Blanks the title while keeping the up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        documentsPreferences = new DocumentsPreferences(this);

        // Private preferences file written only by forgotpin in this class.
        sharedPreferences = getSharedPreferences("counterone",MODE_PRIVATE);

        edt_kra = (EditText)findViewById(R.id.edt_kra);
        edt_company = (EditText)findViewById(R.id.edt_company);
        edt_asset = (EditText)findViewById(R.id.edt_asset);
        edt_value = (EditText)findViewById(R.id.edt_value);
        edt_gross = (EditText)findViewById(R.id.edt_gross);
        edt_amount = (EditText)findViewById(R.id.edt_amount);
        edt_purpose = (EditText)findViewById(R.id.edt_purpose);
        edt_shippedfrom = (EditText)findViewById(R.id.edt_shippedfrom);
        edt_supplier = (EditText)findViewById(R.id.edt_supplier);
        edt_shipped_to = (EditText)findViewById(R.id.edt_shipped_to);
        edt_net = (EditText)findViewById(R.id.edt_net);
        ui_user_type = (Spinner) findViewById(R.id.ui_user_type);
        viewedt_company = findViewById(R.id.viewedt_company);
        edt_companyTextInputLayout = (TextInputLayout) findViewById(R.id.edt_companyTextInputLayout);

        // The company input and its wrappers start hidden and only appear once the spinner reports
        // "Employed".
        edt_company.setVisibility(View.GONE);
        viewedt_company.setVisibility(View.GONE);
        edt_companyTextInputLayout.setVisibility(View.GONE);

// for user type
        ui_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected entry's label text decides which branch runs; the comparison below
                // ignores case.
                status = parent.getSelectedItem().toString();


                // Employed users must name a company, so the field is shown and cleared; a blank
                // value is then stopped by the company check in handleSubmit.
                if(status.equalsIgnoreCase("Employed")){
                    edt_company.setVisibility(View.VISIBLE);
                    viewedt_company.setVisibility(View.VISIBLE);
                    edt_companyTextInputLayout.setVisibility(View.VISIBLE);
                    edt_company.setText("");
                }
                else {
                    edt_company.setVisibility(View.GONE);
                    viewedt_company.setVisibility(View.GONE);
                    edt_companyTextInputLayout.setVisibility(View.GONE);

                    // Any other choice, including the "Select" entry, fills the hidden field with
                    // "0000" so the company check passes; e.g. picking a non-Employed status
                    // submits company as "0000".
                    company = "0000";
                    edt_company.setText(company);
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Delegates to onBackPressed, which finishes the activity through the default back handling,
     * then returns the superclass result.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();//overrides the default navigation
        return super.onSupportNavigateUp();
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Reads every input, then checks them top to bottom; the first empty one gets an error and
     * focus and nothing is saved. Only company is trimmed, so other fields that hold only spaces
     * count as filled.
     */
    public void handleSubmit(View view){
        kra =edt_kra.getText().toString();
        company =edt_company.getText().toString().trim();
        asset = edt_asset.getText().toString();
        value = edt_value.getText().toString();
        gross = edt_gross.getText().toString();
        amount = edt_amount.getText().toString();
        purpose = edt_purpose.getText().toString();
        shipfrom = edt_shippedfrom.getText().toString();
        name = edt_supplier.getText().toString();
        shipto = edt_shipped_to.getText().toString();
        net = edt_net.getText().toString();


        if (kra.isEmpty()){
            edt_kra.setError("Enter Your KRA Pin");
            edt_kra.requestFocus();
        }
        else if (ui_user_type.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            Toast.makeText(TradeFinance.this, "Select Employment Status", Toast.LENGTH_SHORT).show();
        }

        else if (company.isEmpty()){
            edt_company.setError("Enter Company");
            edt_company.requestFocus();
        }
        else if (shipfrom.isEmpty()){
            edt_shippedfrom.setError("Enter Origin Country");
            edt_shippedfrom.requestFocus();
        }
        else if (name.isEmpty()){
            edt_supplier.setError("Enter Supplier Name");
            edt_supplier.requestFocus();
        }
        else if (shipto.isEmpty()){
            edt_shipped_to.setError("Enter Destination Country");
            edt_shipped_to.requestFocus();
        }
        else if (asset.isEmpty()){
            edt_asset.setError("Enter Quantity");
            edt_asset.requestFocus();
        }
        else if (value.isEmpty()){
            edt_value.setError("Enter Description");
            edt_value.requestFocus();
        }
        else if (gross.isEmpty()){
            edt_gross.setError("Enter Gross Income");
            edt_gross.requestFocus();
        }
        else if (net.isEmpty()){
            edt_net.setError("Enter Net Income");
            edt_net.requestFocus();
        }
        else if (amount.isEmpty()){
            edt_amount.setError("Enter Loan Amount");
            edt_amount.requestFocus();
        }
        else if (purpose.isEmpty()){
            edt_purpose.setError("Enter Loan Purpose");
            edt_purpose.requestFocus();
        }
        else {

            // saveTrade takes its arguments by position, and net is passed last, after shipto, so
            // any change to that signature must keep this order.
            documentsPreferences.saveTrade(kra,company,asset,value,gross,amount,purpose,shipfrom,name,shipto,net);

            // Finishing after the start removes the form from the back stack, so going back from
            // TradeActivity does not return here.
            startActivity(new Intent(TradeFinance.this, TradeActivity.class));
            TradeFinance.this.finish();
        }

    }


    /**
     * Blocks the screen until dismissDialog runs; neither the back key nor an outside touch can
     * close it.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Guards against calling before any showDialog, a dialog already closed, and an activity that
     * is finishing.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing() && !isFinishing())
            pDialog.dismiss();
    }



    /**
     * Builds the PIN confirmation dialog; only a confirmed PIN leads on to ACCESS_PROCE.
     */
    private void prompt_pin() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);


        final Button D_CANBTN = dialog.findViewById(R.id.PinConfirmCancel);
        final Button D_ProceedBtn = dialog.findViewById(R.id.PinConfirmProceed);
        final EditText pincodeDE = dialog.findViewById(R.id.PinConfirmDE);

        TextView forgotOnscreen = dialog.findViewById(R.id.forgotPin);
        // The label is HTML from a string resource, parsed with the app's HtmlTagHandler for tags
        // the default parser does not handle.
        forgotOnscreen.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));
        forgotOnscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpin(v);
            }
        });




        D_ProceedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                scode = pincodeDE.getText().toString();
                // An empty PIN gives a toast and sends no request, leaving the dialog open.
                if(scode.equalsIgnoreCase("")){
                    App.showToast(TradeFinance.this, "Enter all fields");
                }else{

                    showDialog();

                    // The server answers in plain text; only a body equal to "success", in any
                    // case, counts as a confirmed PIN.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String ServerResponse) {

                                    // Closes both dialogs before submitting the application; any
                                    // other body keeps the PIN dialog open so the user can try
                                    // again.
                                    if(ServerResponse.equalsIgnoreCase("success")){
                                        dialog.dismiss();
                                        dismissDialog();
                                        ACCESS_PROCE();
                                    }
                                    else{
                                        dismissDialog();
                                        App.showToast(TradeFinance.this, "Kindly check the pin you entered.");


                                    }
                                  

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A networkResponse with data means the server replied with an
                                    // error status; without one no reply arrived, and App.failed
                                    // handles that case.
                                    App.postError(volleyError);
                                    dismissDialog();
                                    NetworkResponse networkResponse = volleyError.networkResponse;
                                    if (networkResponse != null && networkResponse.data != null) {
                                        App.showToast(TradeFinance.this, "Kindly check if you have internet access.");
                                        System.out.println("Error getting info --->" + networkResponse.data.toString());
                                    } else {
                                        String errorMessage = volleyError.getClass().getSimpleName();
                                        if (!TextUtils.isEmpty(errorMessage)) System.out.println("Error getting info --->" + errorMessage);
                                         App.failed(TradeFinance.this);
                                    }
                                 
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();

                            // Device id, unique id and phone come from RealmUtils and identify the
                            // caller alongside the PIN.
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());


                            return params;
                        }

                    };

                    // Each request gets a fresh queue with its cache cleared, so a confirmation
                    // reply is not reused from an earlier call.
                    RequestQueue requestQueue = Volley.newRequestQueue(TradeFinance.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    // Gives each attempt a 50-second timeout, with Volley's default retry count
                    // and backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


                }

            }
        });
        // Cancel only closes the dialog; no request is sent.
        D_CANBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();


    }


    /**
     * Posts the loan application to CHECK_OFF_LOANS_URL using the String fields last set by
     * handleSubmit.
     */
    private void ACCESS_PROCE() {

        showDialog();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {


                        // The progress dialog is closed before the reply is checked, so every
                        // branch below leaves the screen unblocked.
                        dismissDialog();
                        if(ServerResponse.equalsIgnoreCase("success")){
                            // On success the only follow-up is the app rating prompt; the form
                            // stays as it is.
                            AppUtils.rateApp(TradeFinance.this,false);

                            dismissDialog();




                        }
                        else  if (ServerResponse.contains(getString(R.string.pdoexception))){

                            App.showToast(TradeFinance.this, "Error Encountered");
                        }
                        else
                        {
                            App.showToast(TradeFinance.this, ServerResponse);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        dismissDialog();
                        App.postError(volleyError);
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            App.showToast(TradeFinance.this, "Kindly check if you have internet access.");
                            System.out.println("Error getting info --->" + networkResponse.data.toString());
                        } else {
                            String errorMessage = volleyError.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorMessage))
                                System.out.println("Error getting info --->" + errorMessage);
                            // Uses the two-argument form of App.failed, unlike the PIN check,
                            // which uses the one-argument form.
                            App.failed(TradeFinance.this, false);
                        }


                    }
                }) {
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
                params.put("shipfrom", shipfrom);
                params.put("name", name);
                params.put("shipto", shipto);
                // Duration and loan type are fixed for this form: "N/A" and "Trade Finance".
                params.put("duration", "N/A");
                params.put("loantype", "Trade Finance");



                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // A retry count of 0 means each application is posted at most once per call, each attempt
        // having a 50-second timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void forgotpin(View v){
        // Each key is written through its own editor and apply, so the three values are stored
        // separately before ResetPin opens.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        // The activity finishes before ResetPin starts, so going back from the reset screen does
        // not return to this form.
        finish();
        startActivity(new Intent(TradeFinance.this,ResetPin.class));
        // The reset request is queued after finish and uses this activity as the context of its
        // own request queue.
        SendSms();
    }

    // asks the server to send a PIN reset to the user's phone
    private void SendSms() {

        // Asks the server to send a PIN reset for the device and phone number stored in
        // RealmUtils.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {
                        // A "success" reply needs no action; any other reply text is shown as a
                        // toast.
                        if (ServerResponse.equalsIgnoreCase("success")) {

                        }

                        else {
                            App.showToast(TradeFinance.this, ServerResponse);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // No progress dialog is used on this path, so the error handler only
                        // reports and logs, and it does not call App.failed.
                        App.postError(volleyError);
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            App.showToast(TradeFinance.this, "Kindly check if you have internet access.");
                            System.out.println("Error getting info --->" + networkResponse.data.toString());
                        } else {
                            String errorMessage = volleyError.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorMessage))
                                System.out.println("Error getting info --->" + errorMessage);
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Only identity values are sent; no PIN or form data is included.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());

                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(TradeFinance.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Uses the same 50-second timeout and default retry settings as the PIN confirmation
        // request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }


}
