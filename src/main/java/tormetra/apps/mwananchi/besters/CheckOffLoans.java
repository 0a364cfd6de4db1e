/*
 * Collects a check-off loan application from a form, confirms the user's PIN with the server, then
 * posts the application. handleSubmit validates the fields in a fixed order and, once all of them
 * pass, opens the PIN dialog built by prompt_pin. Only a "success" reply to the PIN check leads to
 * ACCESS_PROCE, which sends the form values along with device and phone identifiers. The form
 * values travel through instance fields that handleSubmit fills and that the request's getParams
 * reads later. A blocking progress dialog held in pDialog covers the PIN and loan requests, and
 * the forgot-PIN link opens ResetPin and requests a reset SMS.
 */
package tormetra.apps.mwananchi.besters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import tormetra.apps.mwananchi.HttpsTrustManager;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.ResetPin;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class CheckOffLoans extends AppCompatActivity {
    Toolbar toolbar;
    EditText edt_kra, edt_company, edt_asset, edt_value, edt_amount, edt_net,edt_purpose,edt_gross;
    /**
     * Snapshot of the form taken by handleSubmit and read later by ACCESS_PROCE's getParams, so
     * text edited after Submit is not sent unless Submit runs again. scode holds the PIN typed in
     * the confirmation dialog, and status holds the spinner's current selection.
     */
    String kra, company, asset, value, amount, net, purpose,scode,status,gross;
    /**
     * Replaced by a new instance on every showDialog call; dismissDialog only acts on the most
     * recent one.
     */
    ProgressDialog pDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Spinner ui_user_type;
    TextInputLayout edt_companyTextInputLayout;
    View viewedt_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_off_loans);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "counterone" preferences file is written only in forgotpin, where it records where
        // the PIN reset started.
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

        edt_kra = findViewById(R.id.edt_kra);
        edt_company = findViewById(R.id.edt_company);
        edt_asset = findViewById(R.id.edt_asset);
        edt_value = findViewById(R.id.edt_value);
        edt_gross = findViewById(R.id.edt_gross);
        edt_amount = findViewById(R.id.edt_amount);
        edt_net = findViewById(R.id.edt_net);
        edt_purpose = findViewById(R.id.edt_purpose);
        ui_user_type = findViewById(R.id.ui_user_type);
        viewedt_company = findViewById(R.id.viewedt_company);
        edt_companyTextInputLayout = findViewById(R.id.edt_companyTextInputLayout);
        // The company input starts hidden and only appears once the spinner reports "Employed".
        edt_company.setVisibility(View.GONE);
        viewedt_company.setVisibility(View.GONE);
        edt_companyTextInputLayout.setVisibility(View.GONE);


        ui_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                status = adapterView.getSelectedItem().toString();
                // Employed users must type a company, so the field is shown and emptied. Any other
                // choice hides it and fills it with "0000" so that the company.isEmpty() check in
                // handleSubmit passes. For example, if the user picks "Employed", types a name and
                // then switches away, the name is overwritten with "0000".
                if(status.equalsIgnoreCase("Employed")){
                    edt_company.setVisibility(View.VISIBLE);
                    viewedt_company.setVisibility(View.VISIBLE);
                    edt_companyTextInputLayout.setVisibility(View.VISIBLE);
                    edt_company.setText("");
                }else{
                    edt_company.setVisibility(View.GONE);
                    viewedt_company.setVisibility(View.GONE);
                    edt_companyTextInputLayout.setVisibility(View.GONE);
                    company = "0000";
                    edt_company.setText(company);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back key, which ends this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void handleSubmit(View view) {
        // Every field is read before validation so that a later PIN confirmation sends exactly
        // these values.
        kra = edt_kra.getText().toString();
        company = edt_company.getText().toString();
        asset = edt_asset.getText().toString();
        value = edt_value.getText().toString();
        gross = edt_gross.getText().toString();
        amount = edt_amount.getText().toString();
        net = edt_net.getText().toString();
        purpose = edt_purpose.getText().toString();

        // Checks stop at the first failure, in this order: KRA pin, employment status, company,
        // asset, asset value, gross, net, loan amount, purpose. For example, with a KRA pin
        // entered but the spinner still on "Select", only the toast appears and no field gets an
        // error.
        if (kra.isEmpty()) {
            edt_kra.setError("Enter Your KRA Pin");
            edt_kra.requestFocus();
        } else if (ui_user_type.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            Toast.makeText(this, "Select Employment Status", Toast.LENGTH_SHORT).show();
        } else if (company.isEmpty()) {
            edt_company.setError("Enter Company");
            edt_company.requestFocus();
        } else if (asset.isEmpty()) {
            edt_asset.setError("Enter Asset");
            edt_asset.requestFocus();
        } else if (value.isEmpty()) {
            edt_value.setError("Enter Asset Value");
            edt_value.requestFocus();
        }else if (gross.isEmpty()) {
            edt_gross.setError("Enter Gross Income");
            edt_gross.requestFocus();
        }
        else if (net.isEmpty()) {
            edt_net.setError("Enter Net Income");
            edt_net.requestFocus();
        } else if (amount.isEmpty()) {
            edt_amount.setError("Enter Loan Amount");
            edt_amount.requestFocus();
        } else if (purpose.isEmpty()) {
            edt_purpose.setError("Enter Loan Purpose");
            edt_purpose.requestFocus();
        } else {
            // Reached only when every check has passed; nothing is sent until the PIN is
            // confirmed.
            prompt_pin();
        }




    }


    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable by the back key or by touch, so the user cannot act again until a
        // response or error handler dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()){
            // Dismisses only while the activity is not finishing; when it is finishing, the dialog
            // is left alone.
            if (isFinishing()){
            }else{
                pDialog.dismiss();
            }
        }
    }


    /**
     * Builds a modal dialog that asks for the PIN and checks it with the server before the loan
     * request goes out; the dialog stays open after a wrong PIN so the user can retry.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);

        final Button btPinConfirmProceed = dialog.findViewById(R.id.PinConfirmProceed);
        final Button btPinConfirmCancel = dialog.findViewById(R.id.PinConfirmCancel);
        final EditText edPinConfirmde = dialog.findViewById(R.id.PinConfirmDE);
        final TextView fotgotPin = dialog.findViewById(R.id.forgotPin);
        // The label is HTML from a string resource, parsed with HtmlTagHandler for tags that
        // Html.fromHtml does not handle itself.
        fotgotPin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));
        fotgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpin(view);
            }
        });


        btPinConfirmProceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scode = edPinConfirmde.getText().toString();
                // An empty PIN shows a toast and sends nothing.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(CheckOffLoans.this, "Enter all fields");
                } else {

                    showDialog();
                    //set network request
                    HttpsTrustManager.allowAllSSL();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    // The reply must equal "success", ignoring case; any other
                                    // body, including "success" with extra text, is treated as a
                                    // wrong PIN and keeps the dialog open.
                                    if (response.equalsIgnoreCase("success")) {
                                        dialog.dismiss();
                                        // The PIN dialog closes before the loan request starts,
                                        // and ACCESS_PROCE opens its own progress dialog.
                                        ACCESS_PROCE();
                                    } else {
                                        App.showToast(CheckOffLoans.this, "Kindly check the pin you entered.");
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    App.postError(error);
                                    dismissDialog();
                                NetworkResponse response = error.networkResponse;
                                // A failure that came with a response body gets a connectivity
                                // toast; a failure without one, such as a timeout or no
                                // connection, is logged by error class name and handed to
                                // App.failed.
                                if (response != null && response.data != null) {
                                    App.showToast(CheckOffLoans.this, "Kindly check if you have internet access.");
                                    System.out.println("Error getting info --->" + response.data.toString());
                                } else {
                                    String string = error.getClass().getSimpleName();
                                    if (!TextUtils.isEmpty(string))
                                        System.out.println("Error getting info --->" + string);
                                    App.failed(CheckOffLoans.this);
                                }

                            }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // The server matches the PIN against this device's id, unique id and
                            // phone number, all read from RealmUtils when the request body is
                            // built.
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };
                    //add request to queue
                    RequestQueue requestQueue = Volley.newRequestQueue(CheckOffLoans.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    // Volley's DefaultRetryPolicy: a 50000 ms initial timeout, one retry and a
                    // backoff multiplier of 1.0, so the retry waits the same length of time.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
                }

            }
        });
        btPinConfirmCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the loan application once the PIN has been confirmed and relies on the fields that
     * handleSubmit filled in.
     */
    private void ACCESS_PROCE() {
        showDialog();

        //set network request
        HttpsTrustManager.allowAllSSL();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // On "success" only the app-rating prompt is shown and the screen stays
                        // open. A reply containing the pdoexception string resource gets a generic
                        // toast, and any other reply is shown to the user as it is.
                        if (response.equalsIgnoreCase("success")) {
                            AppUtils.rateApp(CheckOffLoans.this, false);
                            dismissDialog();
                        } else if (response.contains(getString(R.string.pdoexception))) {
                            App.showToast(CheckOffLoans.this, "Error Encountered");
                        } else {
                            App.showToast(CheckOffLoans.this, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        App.postError(error);
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            App.showToast(CheckOffLoans.this, "Kindly check if you have internet access.");
                            System.out.println("Error getting info --->" + response.data.toString());
                        } else {
                            String string = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(string))
                                System.out.println("Error getting info --->" + string);

                            App.failed(CheckOffLoans.this, false);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // The endpoint takes one set of keys for all loan types. For a check-off loan, the
                // keys that have no matching input are sent as fixed zero strings, and "loantype"
                // says which kind of loan this is.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("kra","000");
                params.put("nationalid","0000");
                params.put("passport","000");
                params.put("estatement","000");
                params.put("titledeed","0000");
                params.put("landingbill","0000");
                params.put("proforma","0000");
                params.put("exportcert","0000");
                params.put("inspectioncert","0000");
                params.put("japaneselogbook","0000");
                params.put("logbook","000");
                params.put("companycert","0000");
                params.put("companylicence","0000");
                // The KRA pin the user entered goes under "krapin"; the "kra" key above always
                // carries a fixed value.
                params.put("krapin",kra);
                params.put("bondtype","0000");
                // Either the company the user typed or "0000", which the spinner listener sets for
                // anyone not employed.
                params.put("company",company);
                params.put("shippedfrom","0000");
                params.put("supplier","0000");
                params.put("shippedto","0000");
                params.put("quantity","0000");
                params.put("description","0000");
                params.put("gross",gross);
                params.put("amount",amount);
                params.put("purpose",purpose);
                params.put("children","0000");
                params.put("location","0000");
                params.put("landsize","0000");
                params.put("value",value);
                params.put("vehicleregistration","0000");
                params.put("freightno","0000");
                params.put("vesselname","0000");
                params.put("asset",asset);
                params.put("net",net);
                params.put("loantype","Check Off");

                return params;
            }
        };
        //add request to queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Zero retries, so a loan application that times out is not sent a second time; the user
        // sees App.failed instead.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Records where the PIN reset started in the preferences file, then closes this screen, opens
     * ResetPin and asks the server to send a reset SMS.
     */
    private void forgotpin(View view) {
        // Each key is written with its own apply(); all three are queued before finish() and
        // before ResetPin starts.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        finish();
        Intent intent = new Intent(CheckOffLoans.this, ResetPin.class);
        startActivity(intent);
        // Runs after finish() and startActivity; the request still uses this activity as its
        // context, which is why its toasts name CheckOffLoans.
        SendSms();
    }

    private void SendSms() {
        //set network request
        HttpsTrustManager.allowAllSSL();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // No progress dialog is shown for this request; nothing happens on
                        // "success", and any other reply is shown as a toast.
                        if (response.equalsIgnoreCase("success")) {

                        } else {
                            App.showToast(CheckOffLoans.this, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        App.postError(error);
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            App.showToast(CheckOffLoans.this, "Kindly check if you have internet access.");
                            System.out.println("Error getting info --->" + response.data.toString());
                        } else {
                            // Unlike the other two requests, a failure without a response body is
                            // only logged and the user sees nothing.
                            String string = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(string))
                                System.out.println("Error getting info --->" + string);

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The reset SMS is keyed only by the device's unique id and phone number; no PIN
                // is sent.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };
        //add request to queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // The same 50000 ms timeout and single retry as the PIN check.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    }
}
