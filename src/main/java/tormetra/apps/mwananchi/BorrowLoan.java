/*
 * Runs the loan-borrowing screen. On start it asks the server whether the user prequalifies, and
 * only a reply whose status is "unclaimed borrow exists" leads to fetching the loan types that
 * fill the repayment-period spinner. Typing an amount or picking a type recomputes the admin fee,
 * the total repayable and an HTML repayment schedule shown in the web view. These results are kept
 * in shared fields such as interestrate, initialamt, amtyote and dueDate. Pressing borrow opens a
 * PIN dialog: the PIN is checked with the server first, and only a "success" reply leads to
 * validation and the borrow post, which reads those same fields. A single progress-dialog
 * reference is shared by all the requests.
 */
package tormetra.apps.mwananchi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.types.LoanType;
import tormetra.apps.mwananchi.types.RepayPeriodAdapter;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class BorrowLoan extends AppCompatActivity {
    TextView mtitle;
    /**
     * Parts of the prequalification reply split on "-". Index 0 is the status word and index 2
     * holds the "#"-separated values read in getLoanTypes, so a qualifying reply needs at least
     * three parts.
     */
    private String[] prequalifyParts;
    /**
     * The "#"-split of prequalifyParts[2]; only index 2 is read, as the admin fee multiplier in
     * calculate. The watcher and spinner listener that call calculate are attached only after this
     * is set, which keeps that order.
     */
    private String[] cadvance;
    TextInputEditText tvLoanAmount;
    AppCompatTextView tvTotalAmount, tvLimit;
    WebView webView;
    String loandisbursed = "0";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Spinner LoanPeriod;
    MaterialButton Submit;
    ProgressDialog pDialog;
    /**
     * Fraction parsed from the selected loan type's rate. calculate and ACCESS_PROCE multiply the
     * amount by it, so 0.1 on 1000 gives 100 of interest.
     */
    double interestrate = 0d;
    /**
     * Recomputed by calculate as the cadvance[2] multiplier times the amount and posted with the
     * borrow request; it is not added into the total shown on screen.
     */
    double adminfee = 0d;
    double pricipo = 0d;
    double interestamount = 0d;
    double loanborrowed = 0d;
    double totalloan = 0d;
    String period;
    String amount;
    String totalAmount = "";
    String IntersteAmuount = "";
    String scode = "";
    /**
     * initialamt is the principal and amtyote the total repayable from the last calculate call;
     * CalculateSchedule reads these rather than the text fields.
     */
    double initialamt = 0d, amtyote = 0d;
    private String TAG = BorrowLoan.class.getSimpleName();
    /**
     * Date of the last schedule row, posted as duedate; it stays empty until a schedule with at
     * least one row has been built.
     */
    private String dueDate = "";
    private Spinner paymentSpinner;
    /**
     * Type chosen in the spinner. It is null until the first selection; while null, no schedule is
     * drawn and ACCESS_PROCE treats the period as missing.
     */
    private LoanType loanType;
    private RepayPeriodAdapter periodAdapter;
    /**
     * Latest amount taken by the amount watcher, kept so that a change of loan type can
     * recalculate without the user retyping.
     */
    private double parsed;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_loan_with_types);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // forgotpin writes its navigation keys into these preferences.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        mtitle = (TextView) findViewById(R.id.borrowloan001);
        tvLoanAmount = (TextInputEditText) findViewById(R.id.loanAmt);
        tvTotalAmount = (AppCompatTextView) findViewById(R.id.tv_total);
        webView = (WebView) findViewById(R.id.hapa);
        tvLimit = (AppCompatTextView) findViewById(R.id.tv_limit);
        paymentSpinner = findViewById(R.id.periodSpinner);
        // The adapter starts empty; getLoanTypes fills its periods list once the server answers.
        periodAdapter = new RepayPeriodAdapter(this);
        paymentSpinner.setAdapter(periodAdapter);

        // Starts the server chain. Until loan types arrive, the amount field has no watcher and
        // the spinner no listener, so edits made before then compute nothing.
        GetPreQualifiedAmount();

        Submit = (MaterialButton) findViewById(R.id.BorrowBtn);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh PIN dialog is built on each press of borrow; only its cancel button
                // dismisses it.
                Dialog pinDialog = new Dialog(BorrowLoan.this);
                pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pinDialog.setContentView(R.layout.pinconfirmation);
                final Button pinYes = pinDialog.findViewById(R.id.PinConfirmProceed);
                final Button pinNo = pinDialog.findViewById(R.id.PinConfirmCancel);
                final EditText pinInput = pinDialog.findViewById(R.id.PinConfirmDE);
                final TextView forgotPin = pinDialog.findViewById(R.id.forgotPin);
                forgotPin.setText(Html.fromHtml(getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));
                forgotPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        forgotpin(view);
                    }
                });
                pinYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in a field so that getParams, which Volley calls later when
                        // building the body, sends the PIN typed at this moment.
                        scode = pinInput.getText().toString();

                        // An empty PIN stops here with a toast and no request.
                        if (scode.equalsIgnoreCase("")) {
                            App.showToast(BorrowLoan.this, "Enter all fields");
                        } else {
                            showDialog();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PIN_URL,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e(TAG, "confirm pin onResponse: " + response);
                                            // Only a case-insensitive "success" proceeds. The
                                            // progress dialog stays up, because ACCESS_PROCE or
                                            // the borrow request dismisses it.
                                            if (response.equalsIgnoreCase("success")) {
                                                ACCESS_PROCE();
                                            } else {
                                                dismissDialog();
                                                // A reply containing the text of
                                                // R.string.pdoexception is reported as a wrong PIN;
                                                // any other reply text is shown to the user as it
                                                // came.
                                                if (response.contains(getString(R.string.pdoexception))) {
                                                    App.showToast(BorrowLoan.this, "Kindly check the pin you entered.");
                                                } else {
                                                    App.showToast(BorrowLoan.this, response);
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    App.postError(error);
                                    dismissDialog();
                                    NetworkResponse response = error.networkResponse;
                                    // An error that carries a response body gets the connectivity
                                    // toast. An error with no response at all, such as a timeout,
                                    // falls through to App.failed.
                                    if (response != null && response.data != null) {
                                        App.showToast(BorrowLoan.this, "Kindly check if you have internet access.");
                                        System.out.println("Error getting info --->" + response.data.toString());
                                    } else {
                                        String errorMessage = error.getClass().getSimpleName();
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            System.out.println("Error getting info --->" + errorMessage);
                                        }
                                        App.failed(BorrowLoan.this);
                                    }
                                }
                            }) {
                                // Sends the PIN together with the device and phone identifiers as
                                // form fields.
                                protected Map<String, String> getParams() {
                                    Map<String, String> parameters = new HashMap<String, String>();
                                    parameters.put("pin", scode);
                                    parameters.put("deviceid", RealmUtils.getDeviceId());
                                    parameters.put("uniqid", RealmUtils.getDeviceUniqueId());
                                    parameters.put("phone", RealmUtils.getPhoneNumber());
                                    return parameters;
                                }
                            };
                            // Each request gets its own new queue with a cleared cache, and the
                            // request is set to bypass caching with a 50-second timeout and
                            // Volley's default retry count.
                            RequestQueue rQueue = Volley.newRequestQueue(BorrowLoan.this);
                            rQueue.getCache().clear();
                            rQueue.add(stringRequest);
                            stringRequest.setShouldCache(false);
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        }
                    }
                });
                pinNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pinDialog.dismiss();
                    }
                });
                pinDialog.show();
            }
        });
    }

    public void forgotpin(View view) {
        // Three keys record where the reset flow started and where it should go before this screen
        // closes.
        sharedPreferences.edit().putString("fromwhere", "resetpin").apply();
        sharedPreferences.edit().putString("towhere", "ResetPin").apply();
        sharedPreferences.edit().putString("resetfrompage", "BorrowLoan").apply();

        // finish runs before ResetPin starts, so this screen leaves the back stack. sendSms still
        // posts the reset request from this instance.
        finish();
        startActivity(new Intent(BorrowLoan.this, ResetPin.class));
        sendSms();
    }

    /**
     * Rebuilds the whole table from initialamt, amtyote and loanType, with one row per repayment
     * period counted from today. It is called only from calculate, so it always reflects the
     * latest amount and type.
     */
    private void CalculateSchedule() {
        if (loanType != null) {
            // Builds the repayment schedule as an HTML table
            StringBuilder str = new StringBuilder("<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<head>\n" +
                    "<style>\n" +
                    "table {\n" +
                    "    border-collapse: collapse;\n" +
                    "    width: 100%;font-size:10px;\n" +
                    "  \tborder: 1px solid black;\n" +
                    "}\n" +
                    "\n" +
                    "th, td {\n" +
                    "    text-align: left;\n" +
                    "border: 1px solid black;\n" +
                    "    padding: 15px;\n" +
                    "}\n" +
                    "\n" +
                    "tr:nth-child(even){background-color: #FFFFFF}\n" +
                    "\n" +
                    "th {\n" +
                    "    background-color: #673AB7;\n" +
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
                    "  </tr>\n");
            // The calendar starts at today and is advanced before each row is written, so the
            // first due date is one step after today.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String formattedDate = sdf.format(c.getTime());
            System.out.println(formattedDate);
            // We need to grab the total period required
            double totalPeriod = Double.valueOf(loanType.lines);

            System.out.println(" OUR PRINCIPLE IS:::" + tvLoanAmount.getText());
            System.out.println(" OUR TOTAL LOAN IS:::" + tvTotalAmount.getText().toString());
            double principle;

            principle = initialamt;
            double totalamtt = amtyote;
            // Example: initialamt 1000 and amtyote 1100 with lines "4" give a commission of 100
            // and eachPeriod of 275. Principal and commission appear as loan totals repeated on
            // every row, while the Amount column holds the per-period share.
            double totalcommission = totalamtt - initialamt;
            double eachPeriod = totalamtt / totalPeriod;
            // Groups thousands and keeps at most one decimal, so 1000 shows as 1,000 and 1234.56
            // as 1,234.6.
            DecimalFormat formatter = new DecimalFormat("###,###.#");
            for (int i = 0; i < (totalPeriod); i++) {
                // Only a type whose message is "1 Day LOAN" (case-insensitive) steps one day at a
                // time. Every other type steps a week, so four rows fall 7, 14, 21 and 28 days
                // out.
                if (loanType.message.equalsIgnoreCase("1 Day LOAN")) {
                    c.add(Calendar.DATE, 1);  // Adding a single day in every iteration
                } else {
                    c.add(Calendar.DATE, 7);
                }
                formattedDate = sdf.format(c.getTime());
                // Overwritten on each pass, so after the loop it holds the last row's date, which
                // is the one posted as duedate. With zero periods it keeps its previous value.
                dueDate = formattedDate;
                Log.e(TAG, "CalculateSchedule: Printed due date is " + dueDate);
                str.append(" <tr>\n<td>" + formattedDate + "</td>\n"
                        + "<td>" + formatter.format(principle) + "</td>\n"
                        + "<td>" + formatter.format(totalcommission) + "</td>\n"
                        + "<td>" + formatter.format(eachPeriod) + "</td>\n"
                        + " </tr>\n");
            }
            str.append("</table>\n" +
                    "\n" +
                    "</body>\n" +
                    "</html>");
            // With a null base URL, the built string is rendered directly as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, str.toString(), "text/html", "utf-8", null);
        }
    }

    /**
     * Runs only after the server accepts the PIN. It gathers the borrow fields from the screen,
     * then either stops with a message or hands over to Proceed_Borrow.
     */
    private void ACCESS_PROCE() {
        period = loanType == null ? "" : loanType.lines;
        amount = tvLoanAmount.getText().toString().trim();
        // The total is read back from the text that calculate wrote, for example "1100.0", rather
        // than recomputed here.
        totalAmount = tvTotalAmount.getText().toString().trim();
        double principal = amount.isEmpty() ? 0 : Double.parseDouble(amount);
        // Example: an amount of "1000" at rate 0.1 gives 100.0, which is stored as "100.0" for the
        // interestamount parameter.
        double interest = principal * interestrate;
        System.out.println("The system generated interest is::::" + interest);
        IntersteAmuount = Double.toString(interest);

        // The period is checked first, so when both values are missing only the period message
        // appears. Either case dismisses the progress dialog and sends nothing.
        if (period.equalsIgnoreCase("") || amount.equalsIgnoreCase("")) {
            dismissDialog();
            if (period.equalsIgnoreCase("")) {
                App.showToast(this, "The loan period is required");
            } else if (amount.equalsIgnoreCase("")) {
                App.showToast(this, "Kindly fill in all the details.");
                tvLoanAmount.setError("Loan amount is required.");
            }
        } else {
            System.out.println("The total Amount is ::::" + totalAmount);
            System.out.println("The total Loan Amount is ::::" + totalAmount);
            System.out.println(" Total Interest Before Posting :::" + interestamount);
            System.out.println(" Total adminfee Before Posting:::" + adminfee);
            Proceed_Borrow(totalAmount);
        }
    }

    /**
     * totalborrowedamount must parse as a number. A zero total blocks the post with an alert whose
     * OK button closes the screen.
     */
    public void Proceed_Borrow(final String totalborrowedamount) {
        System.out.println(" Total amount as at posting:::" + totalborrowedamount);
        System.out.println(" Total adminfee as at posting:::" + adminfee);
        System.out.println(" Total Interest as at posting:::" + IntersteAmuount);
        System.out.println(" Total amount we are dea as at posting:::" + totalborrowedamount);
        if (Double.parseDouble(totalborrowedamount) == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(BorrowLoan.this)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setMessage("Sorry but we cannot process your request at this time, kindly try again later. Or call customer support").setTitle("Request failed")
                    .setCancelable(false)
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            dismissDialog();
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // The borrow request's body is built from the shared fields at the moment Volley sends
            // it.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.BORROW_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("BORROW RESPONSE ->", response);
                            // On a "success" reply, the app-rating prompt appears and the screen
                            // stays open. Any other reply text gets a generic failure alert whose
                            // OK button returns to home.
                            if (response.equalsIgnoreCase("success")) {
                                AppUtils.rateApp(BorrowLoan.this, false);
                                dismissDialog();
                            } else {
                                Log.d("SERVE RESPOND:::", response);
                                AlertDialog al = new AlertDialog.Builder(BorrowLoan.this)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                AppUtils.goHome(BorrowLoan.this);
                                            }
                                        }).setMessage("Your loan application was not successful, kindly try again later.").setTitle("Request failed")
                                        .setCancelable(false)
                                        .create();
                                al.setCanceledOnTouchOutside(false);
                                dismissDialog();
                                al.show();
                                al.getButton(DialogInterface.BUTTON_POSITIVE).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only dismisses the dialog and reports through App.failed;
                    // with the zero-retry policy below, nothing is posted again.
                    App.postError(error);
                    dismissDialog();
                    App.failed(BorrowLoan.this);
                }
            }) {
                // totalloan and loanborrowed both carry the on-screen total, and principle carries
                // the typed amount. loantype and loancode come from loanType, which is set because
                // ACCESS_PROCE only gets past its checks with a non-empty period taken from it.
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("phone", RealmUtils.getPhoneNumber());
                    parameters.put("uniqueid", RealmUtils.getDeviceUniqueId());
                    parameters.put("totalloan", totalAmount);
                    parameters.put("loanborrowed", totalAmount);
                    parameters.put("interestamount", IntersteAmuount);
                    parameters.put("interestrate", Double.toString(interestrate));
                    parameters.put("principle", amount);
                    parameters.put("adminfee", Double.toString(adminfee));
                    parameters.put("period", period);
                    parameters.put("loandisbursed", "0");
                    parameters.put("loantype", loanType.message);
                    parameters.put("loancode", loanType.code);
                    parameters.put("duedate", dueDate);
                    Log.e(TAG, "getParams: " + new Gson().toJson(parameters));
                    return parameters;
                }

            };
            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.getCache().clear();
            rQueue.add(stringRequest);
            stringRequest.setShouldCache(false);
            // No retry: a borrow that timed out may still have been recorded, and a second post would borrow again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

    }


    //GET LOAN QUALIFICATION ........
    public void GetPreQualifiedAmount() {
        // When the user qualifies, the progress dialog shown here stays up until the getLoanTypes
        // response dismisses it.
        showDialog();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                EndPoints.CHECK_PREQUALIF_URL_45,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ya System", response);
                        // A reply shaped a-b-p#q#r leaves p#q#r at index 2, whose third "#" part
                        // becomes the admin fee multiplier. The status words compared below
                        // contain no "-", so they survive the split whole.
                        prequalifyParts = response.split("-");
                        System.out.println(" Prequalified amount is ::::" + response);

                        // There are three outcomes on the status part. "no record exists" sends
                        // the user home with a toast. "unclaimed borrow exists" is the only path
                        // to loading loan types. Any other reply is shown as HTML in a blocking
                        // alert whose OK restarts Home in a cleared task.
                        if (prequalifyParts[0].equalsIgnoreCase("no record exists")) {
                            App.showToast(BorrowLoan.this, "You do not qualify for a loan.");
                            AppUtils.goHome(BorrowLoan.this);
                        } else if (prequalifyParts[0].equalsIgnoreCase("unclaimed borrow exists")) {
                            getLoanTypes();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(BorrowLoan.this)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent to = new Intent(BorrowLoan.this, Home.class);
                                            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(to);
                                        }
                                    }).setMessage(Html.fromHtml(response, null, new HtmlTagHandler()))
                                    .setTitle("Request failed")
                                    .setCancelable(false)
                                    .create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            dismissDialog();
                            alertDialog.show();
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                App.showToast(BorrowLoan.this, R.string.request_failed);
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("phone", RealmUtils.getPhoneNumber());
                parameters.put("uniqid", RealmUtils.getDeviceUniqueId());
                parameters.put("appversion", String.valueOf(21));
                return parameters;
            }

        };
        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.getCache().clear();
        rQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fills the spinner and wires up the amount and type listeners; everything calculate needs is
     * set by this response.
     */
    private void getLoanTypes() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.LOAN_TYPE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("loanTypes response:", response);
                        Type type = new TypeToken<ArrayList<LoanType>>() {
                        }.getType();
                        // The reply must be a JSON array of LoanType, and its contents replace
                        // whatever the adapter held.
                        ArrayList<LoanType> loanTypes = new Gson().fromJson(response, type);
                        periodAdapter.periods.clear();
                        periodAdapter.periods.addAll(loanTypes);
                        periodAdapter.notifyDataSetChanged();
                        loandisbursed = "1";
                        // prequalifyParts is read here, not when it was split, so index 2 must
                        // exist by the time loan types arrive.
                        cadvance = prequalifyParts[2].split("#");
                        RealmUtils.setCashAdvanceAdminFee(cadvance[2]);
                        tvLoanAmount.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The text is parsed as a double and rewritten as its whole-number
                                // part, so "0250" becomes "250". The listener is removed during
                                // setText so that the rewrite does not re-enter this watcher.
                                if (!s.toString().isEmpty()) {
                                    String newString = s.toString();
                                    parsed = Double.parseDouble(newString);
                                    tvLoanAmount.removeTextChangedListener(this);
                                    int selection = tvLoanAmount.getSelectionEnd();
                                    tvLoanAmount.setText(String.valueOf((int) parsed));
                                    // The caret is put back where it was, clamped to the end when
                                    // the rewritten text is shorter.
                                    if (selection > tvLoanAmount.getText().length()) {
                                        tvLoanAmount.setSelection(tvLoanAmount.getText().length());
                                    } else {
                                        tvLoanAmount.setSelection(selection);
                                    }
                                    tvLoanAmount.addTextChangedListener(this);
                                    Log.e(TAG, "afterTextChanged: parsed:" + parsed);
                                    // No limit is known until a type has been selected. Until
                                    // then, the amount is kept in parsed but nothing is
                                    // calculated.
                                    if (!tvLimit.getText().toString().isEmpty()) {
                                        // Example: with a limit of "5000", typing 6000 resets the
                                        // field to 5000, shows the warning and calculates on 5000.
                                        if ((parsed > Double.valueOf(tvLimit.getText().toString()))) {
                                            tvLoanAmount.removeTextChangedListener(this);
                                            tvLoanAmount.setText(tvLimit.getText());
                                            tvLoanAmount.setSelection(tvLoanAmount.getText().length());
                                            parsed = Double.parseDouble(tvLoanAmount.getText().toString());
                                            App.showToast(BorrowLoan.this, "Requested amount cannot exceed Kshs " + tvLimit.getText());
                                            calculate(parsed);
                                            tvLoanAmount.addTextChangedListener(this);
                                        } else calculate(parsed);
                                    }
                                } else {
                                    // Clearing the field writes "0" while the watcher is still
                                    // attached. That write re-enters this watcher through the
                                    // non-empty branch before calculate(0) runs here.
                                    tvLoanAmount.setText("0");
                                    tvLoanAmount.setSelection(tvLoanAmount.getText().length());
                                    calculate(0);
                                }
                            }
                        });
                        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // A selection swaps in the type's rate and limit and recalculates
                                // with the last typed amount. The new limit is applied to the
                                // field on the next edit.
                                loanType = periodAdapter.periods.get(position);
                                RealmUtils.setCashAdvanceInterestRate(loanType.rate);
                                interestrate = Double.parseDouble(loanType.rate);
                                tvLimit.setText(loanType.loanLimit);
                                calculate(parsed);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Selects the first type and puts its limit into the amount field, so the
                        // screen opens with that type's limit as the requested amount.
                        paymentSpinner.setSelection(0, true);
                        tvLoanAmount.setText(periodAdapter.getItem(0).loanLimit);
                        tvLoanAmount.setSelection(tvLoanAmount.getText().length());
                        // Closes the progress dialog opened in GetPreQualifiedAmount.
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                App.showToast(BorrowLoan.this, R.string.request_failed);
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("phone", RealmUtils.getPhoneNumber());
                parameters.put("uniqid", RealmUtils.getDeviceUniqueId());
                parameters.put("appversion", String.valueOf(21));
                return parameters;
            }

        };

        RequestQueue rQueue = Volley.newRequestQueue(this);
        rQueue.getCache().clear();
        rQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Example: with cadvance[2] "0.05", a rate of 0.1 and an amount of 1000, adminfee is 50 and
     * the total 1100.0 is shown in tvTotalAmount. amtyote is then parsed back from that text
     * before the schedule is redrawn.
     */
    private void calculate(double loanAmount) {
        adminfee = Double.parseDouble(cadvance[2]) * loanAmount;
        Double totalLoanAmount = (loanAmount * interestrate) + loanAmount;
        tvTotalAmount.setText(Double.toString(totalLoanAmount));
        Log.e(TAG, "TOTAL LOAN AMOUNT " + tvTotalAmount.getText().toString());
        initialamt = loanAmount;
        amtyote = Double.parseDouble(tvTotalAmount.getText().toString());
        CalculateSchedule();
    }

    /**
     * Posts the device and phone identifiers to the PIN-reset endpoint. Only a non-success reply
     * is shown as a toast; an error that has no response is only logged.
     */
    private void sendSms() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.SEND_RESET_PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("success")) {
                            App.showToast(BorrowLoan.this, response);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    App.showToast(BorrowLoan.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + response.data.toString());
                } else {
                    String errorMessage = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        System.out.println("Error getting info --->" + errorMessage);
                    }
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("uniqid", RealmUtils.getDeviceUniqueId());
                parameters.put("phone", RealmUtils.getPhoneNumber());

                return parameters;
            }

        };
        RequestQueue rQueue = Volley.newRequestQueue(BorrowLoan.this);
        rQueue.getCache().clear();
        rQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Each call creates a new dialog and replaces the shared reference, so dismissDialog can only
     * close the one shown most recently.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(BorrowLoan.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists, it is not showing, or the activity is finishing, so
        // repeated calls from several callbacks have no effect.
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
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
