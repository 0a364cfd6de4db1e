/*
 * Runs the shopping-loan offer screen. On start it asks the server for the user's unclaimed loan
 * limit, then lets the user pick an amount up to that limit while showing the repayable total and
 * a four-week schedule. The pre-borrow response supplies the limit and, after '#' splitting, the
 * interest and admin-fee rates. A text watcher on the amount field uses those rates to recompute
 * principal, interest, fee and total into fields the activity shares. Submitting opens a PIN
 * dialog, and only a server reply of "success" to the PIN check leads to the offer request, which
 * carries the totals the watcher last computed. "No record" and "no prequalified amount" replies
 * lead to a prequalification check that may redirect to a web-view screen, and the forgot-PIN path
 * moves to a reset screen while requesting a reset SMS.
 */
package tormetra.apps.mwananchi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Activity whose fields are shared between the network callbacks, the amount watcher and the
 * schedule renderer. Each network call builds its own Volley queue with caching turned off.
 */
public class ShoppingOffer extends AppCompatActivity {
    Spinner LoanPeriod;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    AlertDialog alertDialog;
    AppCompatButton goods, Submit;
    ProgressDialog pDialog;
    Spinner supa, supabranch, paydrop;
    JSONArray supacenter = null;
    JSONArray branchcenter = null;
    /**
     * amount and period are filled by Access_granted just before the offer request. period is
     * later sent as the offer's "period" parameter.
     */
    String amount, period, supermakt = null, kbranch = null;
    TextView tvAmount, tvLimit, GHS, periodTv;
    WebView webs;
    TextInputEditText LoanAmount;
    /**
     * princip0, interestrate, adminfee and totalamount are written by the amount watcher and read
     * by Proceed_Borrow's getParams when the request is built. The offer therefore carries the
     * values for the last accepted amount, not the string handed to Proceed_Borrow.
     */
    double princip0 = 0;
    /**
     * The 0.14 default holds only until the pre-borrow response replaces it with the rate parsed
     * from the server reply.
     */
    double interestrate = 0.14;
    double adminfee = 0;
    double totalamount = 0;
    /**
     * initialamt and amtyote are the principal and total copied for CalculateSchedule, which reads
     * these rather than princip0 and totalamount.
     */
    double initialamt = 0;
    double amtyote = 0;
    /**
     * Pieces of the fourth dash-separated field of the pre-borrow response, split on '#'. Index 1
     * is parsed as the interest rate and index 2 as the admin-fee rate. The array is null until
     * that response arrives, and the watcher that reads it is only attached after it is set.
     */
    private String[] cadvance;
    /**
     * PIN typed in the confirm dialog. It is read by getParams when Volley builds the request
     * body, so it must be set before the request is queued.
     */
    String scode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_offer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Private preferences used to hand routing hints such as "emanation" and "fromwhere" to
        // the screens this one opens.
        sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);
        webs = (WebView) findViewById(R.id.shophapa);
        // The amount field, total view and limit view are looked up before CheckBorrowStatus
        // because its response handler writes to all three.
        LoanAmount = findViewById(R.id.offeramount);
        tvAmount = findViewById(R.id.ShoppingDs);
        tvLimit = findViewById(R.id.tv_limit);


        // Starts the pre-borrow request behind a progress dialog. The response then decides
        // whether to fill in the limit, redirect to prequalification or show a failure.
        CheckBorrowStatus();

        GHS = findViewById(R.id.offer007);
        periodTv = findViewById(R.id.offer004);
        GHS.setFocusableInTouchMode(true); // user touches widget on phone with touch screen
        GHS.setFocusable(true); // user navigates with wheel and selects widget
        GHS.setClickable(true);
    }

    /**
     * Runs only after the PIN check returns "success". It fixes period at "4", the same count of
     * installments CalculateSchedule draws, and reads the amount text. An empty amount ends the
     * flow with a toast and a field error. Otherwise the text is passed to Proceed_Borrow, whose
     * progress dialog is the one shown during the PIN check.
     */
    public void Access_granted() {
        period = "4";
        // Trimming makes text that is only whitespace count as empty.
        amount = LoanAmount.getText().toString().trim();
        if (period.equalsIgnoreCase("") || amount.equalsIgnoreCase("")) {
            dismissDialog();
            App.showToast(getApplicationContext(), "Kindly fill in all the details.");
            if (period.equalsIgnoreCase("")) {
                App.showToast(getApplicationContext(), "The loan period is required");
            } else if (amount.equalsIgnoreCase("")) {
                LoanAmount.setError("Loan amount is required.");
            }
        } else {
            Proceed_Borrow(amount);
        }
    }

    /**
     * Locks GHS against focus and clicks, then shows a titleless PIN dialog. Proceed posts the PIN
     * with the device and phone identifiers to CONFIRM_PIN_URL. Cancel only closes the dialog and
     * leaves GHS locked.
     */
    public void request(View v) {
        GHS.setFocusableInTouchMode(false); // user touches widget on phone with touch screen
        GHS.setFocusable(false); // user navigates with wheel and selects widget
        GHS.setClickable(false);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pinconfirmation);
        Button PinConfirmProceed = dialog.findViewById(R.id.PinConfirmProceed);
        Button PinConfirmCancel = dialog.findViewById(R.id.PinConfirmCancel);
        final EditText PinConfirmDE = dialog.findViewById(R.id.PinConfirmDE);

        PinConfirmProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scode = PinConfirmDE.getText().toString();

                // An empty PIN keeps the dialog open and sends nothing.
                if (scode.equalsIgnoreCase("")) {
                    App.showToast(getApplicationContext(), "Enter all fields");
                    System.out.println("SCODE:::::" + scode);
                } else {
                    // The PIN dialog is closed and the progress dialog shown before the request.
                    // That progress dialog stays up until a later step of the chain dismisses it.
                    dialog.dismiss();
                    showDialog();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The comparison ignores case. Any other body is shown verbatim as a
                            // toast.
                            if (response.equalsIgnoreCase("success")) {
                                Access_granted();
                            } else {
                                dismissDialog();
                                App.showToast(getApplicationContext(), response);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            // networkResponse is only set when the server answered with an error
                            // status. Only then does the user see a toast. Other failures, such as
                            // timeouts or no connection, are only printed by their error class
                            // name.
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.data != null) {
                                App.showToast(ShoppingOffer.this, "Kindly check if you have internet access.");
                                System.out.println("Error getting info --->" + networkResponse.data.toString());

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
                            // Volley calls getParams when it builds the POST body, so the value
                            // scode has at that moment is what gets sent.
                            Map<String, String> params = new HashMap<>();
                            params.put("pin", scode);
                            params.put("deviceid", RealmUtils.getDeviceId());
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("phone", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };

                    // Each call makes a fresh queue. Clearing its cache and turning caching off on
                    // the request keep a stored earlier reply from being returned.
                    RequestQueue requestQueue = Volley.newRequestQueue(ShoppingOffer.this);
                    requestQueue.getCache().clear();
                    requestQueue.add(stringRequest);
                    stringRequest.setShouldCache(false);
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            50000,  // 50 seconds timeout
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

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
     * The response is split on "-". res[0] is a status phrase, res[1] the limit and res[3] a
     * '#'-separated rate field, and res[2] is not read. For example, "unclaimed borrow
     * exists-500-x-a#0.1#0.05" gives a limit of 500, an interest rate of 0.1 and an admin-fee rate
     * of 0.05. Three status phrases are handled. Any other reply is shown as a failure and closes
     * the screen.
     */
    private void CheckBorrowStatus() {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.PRE_BORROW_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TotalAMount ->", response);
                        String[] res = response.split("-");
                        if (res[0].equalsIgnoreCase("unclaimed borrow exists")) {
                            String gotamount = res[1];
                            // Only the exact strings "0" and ".00" count as a zero limit. Any
                            // other text goes to the limit branch and is parsed as a number.
                            if (gotamount.equalsIgnoreCase("0") || gotamount.equalsIgnoreCase(".00")) {
                                androidx.appcompat.app.AlertDialog LFailAlert = new androidx.appcompat.app.AlertDialog.Builder(ShoppingOffer.this)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // OK opens Home without finishing this activity.
                                                Intent mainIntent = new Intent(ShoppingOffer.this, Home.class);
                                                ShoppingOffer.this.startActivity(mainIntent);
                                            }
                                        }).setMessage("You currently do not qualify for a loan.Please try again later.").setTitle("Request failed")
                                        .setCancelable(false)
                                        .create();
                                LFailAlert.setCanceledOnTouchOutside(false);
                                dismissDialog();
                                LFailAlert.show();
                                // getButton returns the button only after show() has built the
                                // dialog, so the width change has to come after showing it.
                                Button btn = LFailAlert.getButton(DialogInterface.BUTTON_POSITIVE);
                                ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else {
                                // The limit shown here is what the watcher later reads back as its
                                // cap, so this view's text is where the limit is kept.
                                tvLimit.setText(gotamount);
                                princip0 = Double.parseDouble(gotamount);
                                cadvance = res[3].split("#");
                                interestrate = Double.parseDouble(cadvance[1]);
                                // The same interest and admin-fee rates are stored through
                                // RealmUtils under both the shopping-advance and the cash-advance
                                // setters.
                                RealmUtils.setShoppingAdvanceAdminFee(cadvance[2]);
                                RealmUtils.setShoppingAdvanceInterestRate(cadvance[1]);

                                // s2 falls back to "0" so parseDouble does not throw on an empty
                                // field. The admin fee computed from it is replaced as soon as the
                                // watcher first runs.
                                String s1 = LoanAmount.getText().toString();
                                String s2 = "0";
                                if (!s1.isEmpty()) {
                                    s2 = s1;
                                }


                                adminfee = Double.parseDouble(cadvance[2]) * Double.parseDouble(s2);
                                RealmUtils.setCashAdvanceAdminFee(cadvance[2]);
                                RealmUtils.setCashAdvanceInterestRate(cadvance[1]);
                                // Attached before the field is given the limit, so the setText
                                // below fires it. After that, every edit recomputes the totals and
                                // the schedule.
                                LoanAmount.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (!s.toString().isEmpty()) {

                                            String typedAmount = s.toString();
                                            // A leading zero is dropped, so "05" becomes "5". The
                                            // setText here re-enters this watcher, which then
                                            // computes the totals for "5".
                                            if (typedAmount.length() > 1 && typedAmount.startsWith("0")) {
                                                String newAmount = typedAmount.substring(1);
                                                LoanAmount.setText(newAmount);
                                                LoanAmount.setSelection(newAmount.length());
                                            }
                                            // Both values are compared as numbers, so "500.0"
                                            // typed against a "500" limit is accepted and not
                                            // replaced.
                                            Double enteredLimit = Double.valueOf(s.toString());
                                            Double presentLimit = Double.valueOf(tvLimit.getText().toString());
                                            // Amounts above the limit are replaced by the limit.
                                            // The watcher is removed around setText so the
                                            // replacement does not re-enter it, and is then run
                                            // once on the limit so the totals are the limit's.
                                            if (enteredLimit > presentLimit) {
                                                LoanAmount.removeTextChangedListener(this);
                                                LoanAmount.setText(tvLimit.getText());
                                                LoanAmount.setSelection(LoanAmount.getText().length());
                                                App.showToast(ShoppingOffer.this, "Requested amount cannot exceed " + " loan limit amount");
                                                LoanAmount.addTextChangedListener(this);
                                                afterTextChanged(LoanAmount.getText());
                                            } else {
                                                // Worked example with rates 0.1 and 0.05 and an
                                                // entered amount of 1000: admin fee 50, interest
                                                // 100, total 1150, which tvAmount shows as "1150.0".
                                                adminfee = Double.parseDouble(cadvance[2]) * enteredLimit;
                                                interestrate = Double.parseDouble(cadvance[1]);
                                                princip0 = enteredLimit;
                                                // Interest is flat: the principal times the rate,
                                                // applied once whatever the period.
                                                double amtoi = princip0 * interestrate;
                                                totalamount = princip0 + amtoi + adminfee;
                                                tvAmount.setText(Double.toString(totalamount));
                                                Log.d("Total AMount", Double.toString(totalamount));
                                                // The copies for the schedule are refreshed before
                                                // CalculateSchedule runs, so the table always
                                                // matches the total just shown.
                                                initialamt = princip0;
                                                amtyote = totalamount;
                                                CalculateSchedule();
                                            }
                                        } else {
                                            // Clearing the field writes "0". That text re-enters
                                            // the watcher, so the totals are recomputed for zero,
                                            // and Proceed_Borrow refuses an amount of "0". A digit
                                            // typed after it gives text such as "07", which is
                                            // stripped to "7".
                                            LoanAmount.setText("0");
                                            LoanAmount.setSelection(LoanAmount.getText().length());
                                        }

                                    }


                                });
                                // Setting the limit as the text fires the watcher, so the totals
                                // and schedule start at the full limit. The progress dialog is
                                // dismissed only after that.
                                LoanAmount.setText(gotamount);
                                LoanAmount.setSelection(LoanAmount.getText().length());
                                dismissDialog();
                            }

                        } else if (res[0].equalsIgnoreCase("no record exists")) {
                            // Both "no record exists" and "You have no prequalified amount" go on
                            // to the prequalification check. The progress dialog from
                            // CheckBorrowStatus is not dismissed on these two branches.
                            CheckPreQualif();
                        } else if (res[0].equalsIgnoreCase("You have no prequalified amount")) {
                            CheckPreQualif();
                        } else {
                            // Any other status is shown with the whole response body as the
                            // message, and OK finishes the activity.
                            androidx.appcompat.app.AlertDialog LFailAlert = new androidx.appcompat.app.AlertDialog.Builder(ShoppingOffer.this)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).setMessage(response).setTitle("Request failed")
                                    .setCancelable(false)
                                    .create();
                            LFailAlert.setCanceledOnTouchOutside(false);
                            dismissDialog();
                            LFailAlert.show();
                            Button btn = LFailAlert.getButton(DialogInterface.BUTTON_POSITIVE);
                            ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed, the error is logged to Crashlytics and
                // a generic toast is shown. The screen stays open with no limit filled in.
                dismissDialog();
                Crashlytics.logException(error);
                App.showToast(getApplicationContext(), getString(R.string.request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                // "uniqueid" and "uniqid" both carry the same device unique id.
                params.put("uniqueid", RealmUtils.getDeviceUniqueId());
                params.put("loantype", "shoppingloan");
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,  // 50 seconds timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * LAmount only decides between refusing the exact text "0" and sending the offer. The offer
     * parameters come from the fields the watcher last set. On "success" the rating prompt is
     * called and the progress dialog is closed. Any other reply shows a failure alert whose OK
     * button finishes the activity.
     */
    public void Proceed_Borrow(final String LAmount) {
        if (LAmount.equalsIgnoreCase("0")) {
            androidx.appcompat.app.AlertDialog SalFailAlert = new androidx.appcompat.app.AlertDialog.Builder(ShoppingOffer.this)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setMessage("Sorry but we cannot process your request at this time, kindly try again later.").setTitle("Request failed")
                    .setCancelable(false)
                    .create();
            SalFailAlert.setCanceledOnTouchOutside(false);
            dismissDialog();
            SalFailAlert.show();
            Button btn = SalFailAlert.getButton(DialogInterface.BUTTON_POSITIVE);
            ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.OFFER_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.equalsIgnoreCase("success")) {
                                Log.d("Response is ->", response);
                                AppUtils.rateApp(ShoppingOffer.this, false);

                                dismissDialog();
                            } else {
                                Log.d("Error with Response->", response);
                                androidx.appcompat.app.AlertDialog ptFailAlert = new androidx.appcompat.app.AlertDialog.Builder(ShoppingOffer.this)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).setMessage("Your loan application was not successful, kindly try again later.").setTitle("Request failed")
                                        .setCancelable(false)
                                        .create();
                                ptFailAlert.setCanceledOnTouchOutside(false);
                                dismissDialog();
                                ptFailAlert.show();
                                Button btn = ptFailAlert.getButton(DialogInterface.BUTTON_POSITIVE);
                                ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is logged to Crashlytics, the progress dialog is dismissed
                    // and App.failed is called with this activity.
                    Crashlytics.logException(error);
                    dismissDialog();
                    App.failed(ShoppingOffer.this);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    Log.d("uniqueid", RealmUtils.getDeviceUniqueId());
                    params.put("phone", RealmUtils.getPhoneNumber());
                    params.put("uniqueid", RealmUtils.getDeviceUniqueId());
                    // "amount" is the full total and "principle" the principal. In the worked
                    // example they are sent as "1150.0" and "1000.0", since Double.toString always
                    // keeps a decimal part.
                    params.put("amount", Double.toString(totalamount));
                    params.put("interest", Double.toString(interestrate));
                    params.put("principle", Double.toString(princip0));
                    // Always "4" here, because Access_granted sets it before calling this method.
                    params.put("period", period);
                    params.put("loantype", "shoppingloan");
                    params.put("adminfee", Double.toString(adminfee));
                    // A fixed value sent as a string, not read from the package.
                    params.put("appversion", String.valueOf(21));
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,  // 50 seconds timeout
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    /**
     * Only the reply "no record exists" is acted on. It stores "emanation" so the next screen
     * knows where it came from, opens WebViewTest with FLAG_ACTIVITY_CLEAR_TOP and finishes this
     * activity. Other replies are only logged.
     */
    public void CheckPreQualif() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHECK_PREQUALIF_URL_SHOP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ya System", response);
                        if (response.equalsIgnoreCase("no record exists")) {
                            // commit() writes synchronously, so the value is stored before the new
                            // activity is started.
                            sharedPreferences.edit().putString("emanation", "ShoppingOffer").commit();
                            Intent ins = new Intent(ShoppingOffer.this, WebViewTest.class);
                            ins.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(ins);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors close the progress dialog and pass the VolleyError to App.error.
                dismissDialog();
                App.error(error, ShoppingOffer.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", RealmUtils.getPhoneNumber());
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                return params;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,  // 50 seconds timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // Builds the weekly repayment schedule table and shows it in the web view
    private void CalculateSchedule() {
        // The principal and total come from the copies the watcher refreshed just before calling
        // this method.
        double principal = initialamt;
        System.out.println("SYSTEM PRINCIPLE::::" + Double.toString(principal));
        System.out.println("SYSTEM LOAN::::" + Double.toString(amtyote));
        // Each installment is a quarter of the total. For example, 1150 / 4 = 287.5.
        double amount = amtyote / 4;
        // The calendar starts at the current time. Each loop pass advances it, so the rows fall 7,
        // 14, 21 and 28 days after today.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        System.out.println(cal.getTime());
        // This formatted date of today is only printed and never goes into the table.
        String date = sdf.format(cal.getTime());
        System.out.println(date);
        String htmlstart = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<style>\n" +
                //table
                "table {\n" +
                "    border-collapse: collapse;\n" +
                "    width: 100%;font-size:10px;\n" +
                "  \tborder: 1px solid black;\n" +
                "}\n" +
                "\n" +
                // th td
                "th, td {\n" +
                "    text-align: left;\n" +
                "border: 1px solid black;\n" +
                "    padding: 15px;\n" +
                "}\n" +
                "\n" +
                //tr
                "tr:nth-child(even){background-color: #f2f2f2}\n" +
                "\n" +
                //th
                "th {\n" +
                "    background-color: #1F8305;\n" +
                "    color: white;\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "\n" +
                "<table>\n" +
                "  <tr>\n" +
                "    <th>Date</th>\n" +
                "    <th>Principal</th>\n" +
                "    <th>Commission</th>\n" +
                "    <th>Amount</th>\n" +
                "  </tr>\n";

        // Four rows, matching the period of "4" sent with the offer.
        for (int x = 0; x < 4; x++) {

            // add 7 days for each weekly installment
            cal.add(Calendar.DAY_OF_MONTH, 7);

            System.out.println("date in 7 days:" + sdf.format(cal.getTime()));
            // one row per installment: principal, commission and amount
            htmlstart += "  <tr>\n" +
                    "    <td>" + sdf.format(cal.getTime()) + "</td>\n" +
                    "    <td>" + Double.toString((float) Math.round(principal)) + "</td>\n" +
                    "    <td>" + Double.toString((float) Math.round(amtyote - principal)) + "</td>\n" +
                    "    <td>" + Double.toString((float) Math.round(amount)) + "</td>\n" +
                    "  </tr>\n";

        }
        String htmlend = "</table>\n" +
                "\n" +
                "</body>\n" +
                "</html>";
        // The page is built as one string and loaded with no base URL, so it loads no outside
        // resources by relative path.
        webs.loadDataWithBaseURL(null, htmlstart + htmlend, "text/html", "utf-8", null);
    }

    /**
     * Sets three preference keys that route the reset screen and tell it where it was opened from;
     * apply() writes them in the background. This activity is finished and ResetPin is started
     * before the reset-SMS request is queued.
     */
    public void FORGOTPIN(View v) {
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "ShoppingOffer").apply();
        this.finish();
        Intent intent = new Intent(ShoppingOffer.this, ResetPin.class);
        startActivity(intent);
        SendSms();
    }

    /**
     * Posts the device unique id and phone to SEND_RESET_PIN_URL. Only a reply other than
     * "success" is shown, as a toast. Failures are handled as in the PIN check, with a toast only
     * when the server returned an error body.
     */
    private void SendSms() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("success")) {
                    App.showToast(getApplicationContext(), response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    App.showToast(ShoppingOffer.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());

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
                Map<String, String> params = new HashMap<>();
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,  // 50 seconds timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    //Method to show current Dialog
    public void showDialog() {
        // Each call replaces pDialog with a new dialog, so dismissDialog only reaches the one
        // created by the most recent call.
        pDialog = new ProgressDialog(this);
        if (!pDialog.isShowing()) {
            pDialog.setMessage("Please Wait...");
            // Back can cancel the dialog, but touches outside it cannot.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
    }

    //Method that hides current Dialog
    public void dismissDialog() {
        // The null check lets this run when no progress dialog has been created yet.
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
}
