/*
 * A loan-application screen: the user fills in a form, required fields are checked in a fixed
 * order, and the values are saved through DocumentsPreferences before the screen moves on to
 * LogActivity. The employment-status spinner controls the company field. A PIN dialog posts the
 * PIN to a confirmation endpoint, and only a "success" reply leads on to posting the captured loan
 * fields to the loan endpoint. That loan request reads the String fields that handleSubmit fills
 * in, so it depends on those being captured first. The forgot-PIN link writes navigation keys into
 * the "counterone" preferences, opens ResetPin and asks the server to send a reset SMS.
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
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.ResetPin;
import tormetra.apps.mwananchi.documents.LogActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * The activity holds form values, a shared progress dialog and preference handles as fields, so
 * the click handlers and Volley callbacks all read the same state.
 */
public class LogBookLoans extends AppCompatActivity {

    /**
     * Form inputs; edt_company is hidden unless the spinner selection reads "Employed".
     */
    EditText edt_kra, edt_company, edt_asset, edt_value, edt_gross, edt_amount, edt_purpose, edt_net;
    /**
     * Text captured from the inputs on submit, which the loan request's getParams reads later;
     * status is the last spinner text and scode is the PIN typed into the confirmation dialog.
     */
    String kra, company, asset, value, gross, amount, purpose, net, status, scode;
    /**
     * One progress dialog shared by every request; showDialog replaces it and dismissDialog closes
     * whichever instance is current.
     */
    ProgressDialog pDialog;
    Spinner ui_user_type;
    SharedPreferences.Editor editor;
    /**
     * Private "counterone" preferences, written by the forgot-PIN flow to tell ResetPin where it
     * came from.
     */
    SharedPreferences sharedPreferences;
    Toolbar toolbar;
    /**
     * Target of the validated form values in handleSubmit.
     */
    DocumentsPreferences documentsPreferences;
    View viewedt_company;
    TextInputLayout edt_companyTextInputLayout;

    /**
     * Binds the views, hides all three company widgets at start, and lets the spinner listener
     * show them or fill in a hidden default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_book_loans);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        documentsPreferences = new DocumentsPreferences(this);
        sharedPreferences = this.getSharedPreferences("counterone", Context.MODE_PRIVATE);

        edt_kra = (EditText) findViewById(R.id.edt_kra);
        edt_company = (EditText) findViewById(R.id.edt_company);
        edt_asset = (EditText) findViewById(R.id.edt_asset);
        edt_value = (EditText) findViewById(R.id.edt_value);
        edt_gross = (EditText) findViewById(R.id.edt_gross);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_purpose = (EditText) findViewById(R.id.edt_purpose);
        edt_net = (EditText) findViewById(R.id.edt_net);
        ui_user_type = (Spinner) findViewById(R.id.ui_user_type);
        viewedt_company = findViewById(R.id.viewedt_company);
        edt_companyTextInputLayout = (TextInputLayout) findViewById(R.id.edt_companyTextInputLayout);

        // The company widgets start hidden, so they stay hidden until a selection matches
        // "Employed".
        edt_company.setVisibility(View.GONE);
        viewedt_company.setVisibility(View.GONE);
        edt_companyTextInputLayout.setVisibility(View.GONE);

        ui_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                status = parent.getSelectedItem().toString();
                // The match ignores case, so "employed" also shows the company field; any other
                // item, including "Select", takes the hidden branch.
                if (status.equalsIgnoreCase("Employed")) {
                    edt_company.setVisibility(View.VISIBLE);
                    // The field is cleared so a hidden default left over from an earlier selection
                    // cannot pass the company check.
                    edt_company.setText("");
                    viewedt_company.setVisibility(View.VISIBLE);
                    edt_companyTextInputLayout.setVisibility(View.VISIBLE);
                } else {
                    // Non-employed applicants get a placeholder company value
                    edt_company.setVisibility(View.GONE);
                    viewedt_company.setVisibility(View.GONE);
                    edt_companyTextInputLayout.setVisibility(View.GONE);
                    // The value is written into the hidden field because handleSubmit reads
                    // company from the field and rejects empty text. For example, choosing a
                    // non-employed item makes the field hold this text, so the company check
                    // passes without any input.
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
     * Up navigation is handled as a back press, which finishes this screen, and then the
     * superclass result is returned.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads every input into the String fields, then checks each in turn. Only the first failing
     * check reports anything: it sets an error and moves focus to that field, or shows a toast for
     * the spinner.
     */
    public void handleSubmit(View view) {
        kra = edt_kra.getText().toString();
        company = edt_company.getText().toString();
        asset = edt_asset.getText().toString();
        value = edt_value.getText().toString();
        gross = edt_gross.getText().toString();
        amount = edt_amount.getText().toString();
        purpose = edt_purpose.getText().toString();
        net = edt_net.getText().toString();

        // The checks run in this order: KRA, status, company, asset, value, gross, net, amount,
        // purpose. Net comes before amount, so with both empty the error appears on net.
        if (kra.isEmpty()) {
            edt_kra.setError("Enter Your KRA Pin");
            edt_kra.requestFocus();
        } else if (ui_user_type.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            Toast.makeText(this, "Select Employment Status", Toast.LENGTH_SHORT).show();
        } else if (company.isEmpty()) {
            edt_company.setError("Enter Company");
            edt_company.requestFocus();
        } else if (asset.isEmpty()) {
            edt_asset.setError("Enter Registration Number");
            edt_asset.requestFocus();
        } else if (value.isEmpty()) {
            edt_value.setError("Enter Asset Value");
            edt_value.requestFocus();
        } else if (gross.isEmpty()) {
            edt_gross.setError("Enter Gross Income");
            edt_gross.requestFocus();
        } else if (net.isEmpty()) {
            edt_net.setError("Enter Net Income");
            edt_net.requestFocus();
        } else if (amount.isEmpty()) {
            edt_amount.setError("Enter Loan Amount");
            edt_amount.requestFocus();
        } else if (purpose.isEmpty()) {
            edt_purpose.setError("Enter Loan Purpose");
            edt_purpose.requestFocus();
        } else {
            // The values go only to local preferences here; no network request is made on this
            // path.
            documentsPreferences.saveLogbook(kra, company, asset, value, gross, amount, purpose, net);
            Intent intent = new Intent(this, LogActivity.class);
            startActivity(intent);
            // Finishing removes the form from the back stack, so backing out of LogActivity does
            // not come back to it.
            finish();
        }

    }

    /**
     * A new non-cancellable dialog is built on each call and assigned to pDialog, so touching
     * outside or pressing back does not close it while a request runs.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
        // The guard skips a missing or hidden dialog and skips dismissal while the activity is
        // finishing, so callbacks that arrive late or twice do nothing.
        if (null != pDialog && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Builds a title-less PIN dialog, wiring proceed to the server check, cancel to close it, and
     * the forgot-PIN text to the reset flow.
     */
    private void prompt_pin() {
        final Dialog pin_dialog = new Dialog(this);
        pin_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pin_dialog.setContentView(R.layout.pinconfirmation);

        Button proceed, cancel;
        EditText pin;
        TextView forgotpin;
        proceed = pin_dialog.findViewById(R.id.PinConfirmProceed);
        cancel = pin_dialog.findViewById(R.id.PinConfirmCancel);
        pin = pin_dialog.findViewById(R.id.PinConfirmDE);
        forgotpin = pin_dialog.findViewById(R.id.forgotPin);
        // The link text comes from an HTML string resource, rendered with the app's own tag
        // handler.
        forgotpin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));
        forgotpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpin(view);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scode = pin.getText().toString();
                // An empty PIN gets a toast and no request is sent; otherwise the PIN, device ids
                // and phone number are posted.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(LogBookLoans.this, "Enter all fields");
                } else {
                    showDialog();
                    StringRequest request = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            // The reply is compared ignoring case; only "success" closes the PIN
                            // dialog and starts the loan request.
                            if (response.equalsIgnoreCase("success")) {
                                pin_dialog.dismiss();
                                ACCESS_PROCE();
                            } else {
                                // On any other reply the PIN dialog stays open, so the user can
                                // correct the PIN and press proceed again.
                                dismissDialog();
                                App.showToast(LogBookLoans.this, "Kindly check the pin you entered.");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            NetworkResponse networkResponse = error.networkResponse;
                            // An error that carries a server response gets the internet-access
                            // toast. Without one, the error class name is logged and App.failed is
                            // called.
                            if (networkResponse != null && networkResponse.data != null) {
                                App.showToast(LogBookLoans.this, "Kindly check if you have internet access.");
                                System.out.println("Error getting info --->" + networkResponse.data.toString());
                            } else {
                                String errorMsg = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    System.out.println("Error getting info --->" + errorMsg);
                                }
                                App.failed(LogBookLoans.this);
                            }
                        }
                    }) {
                        // Volley form-encodes these values into the POST body; the device and
                        // phone values are read from RealmUtils when the request is built.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };

                    // Each request gets a fresh queue whose cache is cleared, and the request
                    // itself is marked not to be cached.
                    RequestQueue requestQueue = Volley.newRequestQueue(LogBookLoans.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(request);
                    request.setShouldCache(false);
                    // The timeout is 50000 ms with Volley's default retry count and backoff
                    // multiplier of 1, so a retry waits up to 100000 ms.
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_dialog.dismiss();
            }
        });
        pin_dialog.show();
    }

    /**
     * Posts the captured loan fields to the loan endpoint behind the progress dialog. The fields
     * are taken from the String values set by handleSubmit, not re-read from the inputs.
     */
    private void ACCESS_PROCE() {
        showDialog();
        StringRequest request = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // A "success" reply only closes the progress dialog; no toast or navigation
                // follows.
                if (response.equalsIgnoreCase("success")) {
                    dismissDialog();
                } else if (response.contains(getString(R.string.pdoexception))) {
                    App.showToast(LogBookLoans.this, "Error Encountered");
                } else {
                    App.showToast(LogBookLoans.this, response);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(LogBookLoans.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());
                } else {
                    // With no server response, the error class name is logged and the user is
                    // told the request failed.
                    String errorMsg = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        System.out.println("Error getting info --->" + errorMsg);
                    }
                    App.failed(LogBookLoans.this, false);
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
                // The loan type and duration are fixed for this screen rather than taken from the
                // form.
                params.put("loantype", "Log Book");
                params.put("duration", "N/A");

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
        request.setShouldCache(false);
        // The retry count is 0, so a request that fails or reaches the 50000 ms timeout is not
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Marks the reset flow's origin in preferences, closes this screen, opens ResetPin and then
     * asks the server for the reset SMS.
     */
    private void forgotpin(View view) {
        // Three separate apply calls write fromwhere, towhere and resetfrompage, which ResetPin
        // can read to know where it came from.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        // finish runs before startActivity, so this screen is gone from the back stack once
        // ResetPin opens; the SMS request is sent after both.
        finish();
        startActivity(new Intent(LogBookLoans.this, ResetPin.class));
        SendSms();
    }

    /**
     * Posts the device unique id and phone number to the reset-PIN endpoint without a progress
     * dialog.
     */
    private void SendSms() {
        StringRequest request = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a reply other than "success" is shown, so a successful send is silent.
                if (!response.equalsIgnoreCase("success")) {
                    App.showToast(LogBookLoans.this, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                // Unlike the other requests, an error without a server response is only logged and
                // App.failed is not called.
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(LogBookLoans.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
        request.setShouldCache(false);
        // Same 50000 ms timeout and default retries as the PIN check.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
