/*
 * Runs a title-deed loan application form: two spinners show or hide the children and company
 * inputs, and handleSubmit checks the fields in a fixed order, saves them through
 * DocumentsPreferences and moves on to TitleActivity. A second path has prompt_pin post the typed
 * PIN to the confirm endpoint, and on "success" ACCESS_PROCE posts the form values to the
 * check-off loans endpoint. That path reads the String fields that handleSubmit fills, so
 * handleSubmit must run before ACCESS_PROCE sends anything. The forgot-PIN link writes routing
 * keys to the "counterone" preferences, opens ResetPin and asks the server to send a reset SMS.
 * Every request builds its own Volley queue and shares the one pDialog progress dialog.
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
import tormetra.apps.mwananchi.documents.TitleActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.preferences.DocumentsPreferences;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class TitleDeedLoans extends AppCompatActivity {
    EditText edt_kra,edt_company,edt_asset,edt_value,edt_children,edt_gross,edt_net,edt_amount,edt_purpose;
    TextInputLayout edt_childrenTextInputLayout,edt_companyTextInputLayout;
    /**
     * Form values copied from the inputs by handleSubmit and later read by ACCESS_PROCE's
     * getParams; status is overwritten by both spinner listeners, and scode holds the PIN typed
     * into the confirmation dialog.
     */
    String kra,company,asset,value,gross,net,amount,purpose,children,
            status,scode;
    Toolbar toolbar;
    Spinner ui_marital_type;
    Spinner ui_user_type;
    View child, viewedt_company;
    SharedPreferences sharedPreferences;
    /**
     * Shared by showDialog and dismissDialog, so only the most recently created progress dialog
     * can be dismissed.
     */
    ProgressDialog pDialog;
    DocumentsPreferences documentsPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_deed_loans);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        documentsPreferences = new DocumentsPreferences(this);
        // The "counterone" file is where forgotpin writes its fromwhere, towhere and resetfrompage
        // keys before leaving for ResetPin.
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

        edt_kra = findViewById(R.id.edt_kra);
        edt_company = findViewById(R.id.edt_company);
        edt_asset = findViewById(R.id.edt_asset);
        edt_value = findViewById(R.id.edt_value);
        edt_gross = findViewById(R.id.edt_gross);
        edt_amount = findViewById(R.id.edt_amount);
        edt_childrenTextInputLayout = findViewById(R.id.edt_childrenTextInputLayout);
        edt_children = findViewById(R.id.edt_children);
        child = findViewById(R.id.child);
        edt_net = findViewById(R.id.edt_net);
        edt_purpose = findViewById(R.id.edt_purpose);
        ui_marital_type = findViewById(R.id.ui_marital_type);
        viewedt_company = findViewById(R.id.viewedt_company);
        edt_company = findViewById(R.id.edt_company);
        edt_companyTextInputLayout = findViewById(R.id.edt_companyTextInputLayout);
        ui_user_type = findViewById(R.id.ui_user_type);
        ui_marital_type = findViewById(R.id.ui_marital_type);
        /*INTIALLY*/
        edt_company.setVisibility(View.GONE);
        viewedt_company.setVisibility(View.GONE);
        edt_companyTextInputLayout.setVisibility(View.GONE);
        // The children block stays hidden until a marital status other than "Single" is picked.
        child.setVisibility(View.GONE);
        edt_children.setVisibility(View.GONE);
        edt_childrenTextInputLayout.setVisibility(View.GONE);

        ui_marital_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any entry that is not "Single", "Select" included, takes the else branch and
                // shows the children input.
                status = adapterView.getSelectedItem().toString();
                if (status.equalsIgnoreCase("Single")){
                    child.setVisibility(View.GONE);
                    edt_children.setVisibility(View.GONE);
                    edt_childrenTextInputLayout.setVisibility(View.GONE);
                    // A hidden input still goes through the emptiness check in handleSubmit, so it
                    // is filled with "0000" to let a Single applicant pass validation without
                    // typing anything.
                    children = "0000";
                    edt_children.setText(children);
                }else {
                    // Clearing the field removes a leftover "0000" from an earlier Single choice,
                    // so the user has to enter a real count.
                    edt_children.setText("");
                    child.setVisibility(View.VISIBLE);
                    edt_children.setVisibility(View.VISIBLE);
                    edt_childrenTextInputLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ui_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                status = adapterView.getSelectedItem().toString();
                if (status.equalsIgnoreCase("Employed")){
                    // Switching to Employed wipes the "0000" that the else branch may have put
                    // there, which forces the company check in handleSubmit to require a typed
                    // name.
                    edt_company.setText("");
                    edt_company.setVisibility(View.VISIBLE);
                    viewedt_company.setVisibility(View.VISIBLE);
                    edt_companyTextInputLayout.setVisibility(View.VISIBLE);
                }else {
                    edt_company.setVisibility(View.GONE);
                    viewedt_company.setVisibility(View.GONE);
                    edt_companyTextInputLayout.setVisibility(View.GONE);
                    // Any non-Employed choice fills the hidden company input so that the
                    // company.isEmpty() check cannot block submission.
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
        // onBackPressed finishes the activity through the superclass before the superclass result
        // for Up navigation is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void handleSubmit(View view) {
        // The values are read fresh from the views on each tap, so whatever the spinner listeners
        // wrote into the hidden fields is picked up here.
        kra = edt_kra.getText().toString();
        company = edt_company.getText().toString();
        asset = edt_asset.getText().toString();
        value = edt_value.getText().toString();
        gross = edt_gross.getText().toString();
        amount = edt_amount.getText().toString();
        purpose = edt_purpose.getText().toString();
        // children is "0000" when Single was chosen.
        children = edt_children.getText().toString();
        net = edt_net.getText().toString();

        // Only the first failing check is reported; for example, with the KRA pin filled, a
        // Married status and an empty children field, the chain stops at "Enter No of Children",
        // and the gross, net, amount and purpose fields are not examined.
        if (kra.isEmpty()){
            edt_kra.setError("Enter Your KRA Pin");
            edt_kra.requestFocus();
        }
        else if (ui_user_type.getSelectedItem().toString().equalsIgnoreCase("Select")){
            // The employment spinner is checked by its label, so leaving it on "Select" blocks
            // submission even though the company field would already hold "0000".
            Toast.makeText(this, "Select Employment Status", Toast.LENGTH_SHORT).show();
        }
        else if (company.isEmpty()){
            edt_company.setError("Enter Company");
            edt_company.requestFocus();
        }
        else if (asset.isEmpty()){
            edt_asset.setError("Enter Land Size");
            edt_asset.requestFocus();
        }
        else if (value.isEmpty()){
            edt_value.setError("Enter Land Location");
            edt_value.requestFocus();
        }

        else if (children.isEmpty()){
            edt_children.setError("Enter No of Children");
            edt_children.requestFocus();
        } else if (gross.isEmpty()){
            edt_gross.setError("Enter Gross Income");
            edt_gross.requestFocus();
        } else if (net.isEmpty()){
            edt_net.setError("Enter Net Income");
            edt_net.requestFocus();
        } else if (amount.isEmpty()){
            edt_amount.setError("Enter Loan Amount");
            edt_amount.requestFocus();
        } else if (purpose.isEmpty()){
            edt_purpose.setError("Enter Loan Purpose");
            edt_purpose.requestFocus();
        }
        else {
            // Argument order matters here: net is passed last, after children. finish() removes
            // this screen, so going back from TitleActivity does not return to the filled form.
            documentsPreferences.saveTitle(kra,company,asset,value,gross,amount,purpose,children,net);
            // The saved values reach TitleActivity only through DocumentsPreferences; no extras
            // are put on this Intent.
            startActivity(new Intent(this,TitleActivity.class));
            finish();
        }

    }
    public void showDialog() {
        // Non-cancelable both by back and by outside touch, so the user waits until a response or
        // error handler calls dismissDialog.
        pDialog = new ProgressDialog(TitleDeedLoans.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        TitleDeedLoans.this.pDialog.show();
    }
    public void dismissDialog() {
        // Skips dismissal when no dialog was created, when it is already hidden or when the
        // activity is finishing, which avoids touching a window that is being torn down.
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Shows a title-less PIN dialog whose accept button verifies the PIN with the server before
     * the loan request is sent; the cancel button only closes the dialog.
     */
    private void prompt_pin() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);
        Button btnDialogAccept = dialog.findViewById(R.id.PinConfirmProceed);
        Button btnDialogCancel = dialog.findViewById(R.id.PinConfirmCancel);
        final EditText UserPin = dialog.findViewById(R.id.PinConfirmDE);
        TextView forgotpin = dialog.findViewById(R.id.forgotPin);
        // The link text comes from a string resource that is parsed as HTML with a custom tag
        // handler, and tapping it leaves this screen for the PIN reset flow.
        forgotpin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin),null, new HtmlTagHandler()));
        forgotpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpin(v);
            }
        });
        btnDialogAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scode = UserPin.getText().toString();
                // An empty PIN is rejected locally, so no request or progress dialog is started.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(TitleDeedLoans.this, "Enter all fields");
                } else {
                    showDialog();
                    StringRequest request = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseenroll) {
                            // The body must equal "success" (case ignored); on a match the PIN
                            // dialog closes but the progress dialog is left up, because
                            // ACCESS_PROCE immediately shows its own.
                            if (responseenroll.equalsIgnoreCase("success")) {
                                dialog.dismiss();
                                ACCESS_PROCE();
                            } else {
                                dismissDialog();
                                App.showToast(TitleDeedLoans.this, "Kindly check the pin you entered.");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            App.postError(error);
                            dismissDialog();
                            // An error that carries a response body is shown as a connectivity
                            // toast with the body printed, while an error without one logs only
                            // the exception class name and calls App.failed.
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.data != null) {
                                App.showToast(TitleDeedLoans.this, "Kindly check if you have internet access.");
                                String jsonError = new String(networkResponse.data);
                                System.out.println("Error getting info --->" + jsonError);
                            } else {
                                String errorMsg = error.getClass().getSimpleName();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    System.out.println("Error getting info --->" + errorMsg);
                                }
                                App.failed(TitleDeedLoans.this);
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // The PIN goes to the server together with the device id, unique id
                            // and phone number from RealmUtils, so the server checks the PIN
                            // against this device and number.
                            Map<String, String> params = new HashMap<>();
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };
                    // A fresh queue is built for every tap, and its cache is cleared before the
                    // request is added.
                    RequestQueue requestQueue = Volley.newRequestQueue(TitleDeedLoans.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(request);
                    request.setShouldCache(false);
                    // The 50000 ms initial timeout with the default retry count and backoff allows
                    // a slow server to answer before the error listener fires.
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                }
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the values collected by handleSubmit as a "Title Deed" loan request and decides what
     * the user sees from the plain-text response body.
     */
    private void ACCESS_PROCE() {
        showDialog();
        StringRequest request = new StringRequest(Request.Method.POST, EndPoints.CHECK_OFF_LOANS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseenroll) {
                dismissDialog();
                // An exact "success" opens the rate-app prompt; any other body is either matched
                // against the pdoexception string and replaced by a generic message, or shown to
                // the user verbatim.
                if (responseenroll.equalsIgnoreCase("success")) {
                    AppUtils.rateApp(TitleDeedLoans.this, false);
                    dismissDialog();
                } else if (responseenroll.contains(getString(R.string.pdoexception))) {
                    App.showToast(TitleDeedLoans.this, "Error Encountered");
                } else {
                    App.showToast(TitleDeedLoans.this, responseenroll);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(TitleDeedLoans.this, "Kindly check if you have internet access.");
                    String jsonError = new String(networkResponse.data);
                    System.out.println("Error getting info --->" + jsonError);
                } else {
                    String errorMsg = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        System.out.println("Error getting info --->" + errorMsg);
                    }

                    App.failed(TitleDeedLoans.this, false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Reads the activity fields at send time, so they hold whatever handleSubmit last
                // copied from the inputs.
                Map<String, String> params = new HashMap<>();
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
                // The children count (or "0000" for Single) is sent under the "marital" key, and
                // no field here carries the marital status itself.
                params.put("marital", children);
                params.put("duration", "N/A");
                // Duration is fixed to "N/A" and the loan type to "Title Deed", so the server
                // tells this form apart from other loan types by these two values.
                params.put("loantype", "Title Deed");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
        request.setShouldCache(false);
        // A retry count of 0 means one attempt only: if 50000 ms pass without an answer, the error
        // listener runs and the request is not re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    private void forgotpin(View v) {
        // Each key is written with its own editor and apply call, and ResetPin reads these three
        // routing values to know where the reset started.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();
        // The activity is finished before ResetPin starts and SendSms fires, so the SMS response
        // callbacks may run after this screen is gone.
        finish();
        startActivity(new Intent(TitleDeedLoans.this, ResetPin.class));
        SendSms();
    }
    private void SendSms() {
        // Asks the server to send a PIN-reset SMS to the phone number stored for this device; it
        // shows no progress dialog.
        StringRequest request = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseenroll) {
                // Success stays silent, and any other body is shown as a toast, since the server
                // returns its failure reason as plain text.
                if (!responseenroll.equalsIgnoreCase("success")) {
                    App.showToast(TitleDeedLoans.this, responseenroll);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other error handlers, the no-body case here does not call App.failed,
                // so a failed SMS request leaves only a printed class name.
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(TitleDeedLoans.this, "Kindly check if you have internet access.");
                    String jsonError = new String(networkResponse.data);
                    System.out.println("Error getting info --->" + jsonError);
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
        RequestQueue requestQueue = Volley.newRequestQueue(TitleDeedLoans.this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
