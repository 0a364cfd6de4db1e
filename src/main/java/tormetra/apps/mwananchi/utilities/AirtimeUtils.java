/*
 * Runs an airtime-loan flow built from dialogs and Volley POST requests. A two-option grid either
 * hands repayment to AppUtils.payLoan or starts borrowing. Borrowing fetches the user's limit,
 * checks an amount against LEAST_AMOUNT and that limit, confirms the PIN with the server, then
 * posts the borrow request. Each step's success callback opens the next dialog, and each request
 * sends form fields taken from a detached copy of the stored Account. All steps share one static
 * ProgressDialog: showDialog replaces it and dismissDialog hides the current one, while the typed
 * PIN passes to its request through the static scode.
 */
package tormetra.apps.mwananchi.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.CustomGrid;
import tormetra.apps.mwananchi.HtmlTagHandler;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.ResetPin;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.models.Account;

public class AirtimeUtils {

    /**
     * Smallest amount, in Ksh, that the borrow dialog accepts. It is compared with the typed text
     * parsed as a double, so 99.5 is rejected and 100 passes.
     */
    private static final Integer LEAST_AMOUNT = 100;

    /**
     * Only one reference is kept. Each showDialog call overwrites it, so dismissDialog only
     * reaches the most recently created progress dialog.
     */
    private static ProgressDialog pDialog;

    /**
     * scode holds the last PIN typed in the confirmation dialog until the confirm request reads it
     * in getParams; TAG labels the log lines.
     */
    private static String scode = "", TAG = AirtimeUtils.class.getSimpleName();

    /**
     * Shows the borrow/repay menu as a grid; the tapped position picks the flow, with 0 meaning
     * borrow and any other position meaning repay.
     */
    public static void showAirtimeDialog(final Activity activity) {

        String[] options = new String[]{("Borrow Airtime").toUpperCase(), ("Pay Airtime loan").toUpperCase()};


        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.loans_layout, null, false);
        // Labels and icons are paired by index, and their order must match the position test in
        // the click listener below.
        CustomGrid adapter = new CustomGrid(activity, options, new int[]{R.drawable.borrow_aitime, R.drawable.requestc});
        GridView grid = view.findViewById(R.id.grid1);
        grid.setAdapter(adapter);

        grid.setHorizontalSpacing(App.space);

        grid.setVerticalSpacing(App.space);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                // The menu closes before either flow starts, so the progress and input dialogs
                // that follow are not stacked over it.
                dialog.dismiss();
                if (position == 0) {
                    checkLimit(activity);
                } else {
                    payAirtime(activity);
                }
            }
        });

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Loan");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow may return null, in which case requireNonNull throws here; otherwise the
        // dialog is stretched to the full screen width before it is shown.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.show();

    }

    private static void payAirtime(Activity activity) {
        AppUtils.payLoan(activity, true);
    }


    /**
     * Asks the server for the user's airtime limit and branches on the reply text. A reply
     * containing the pdoexception string or an empty reply shows the generic error toast. A whole
     * number opens the borrow dialog with that limit, and any other text is shown in an info
     * dialog.
     */
    private static void checkLimit(final Activity activity) {

        showDialog(activity);
        Account mAccount = RealmUtils.getAccount();
        // getParams runs on Volley's network thread, and a managed Realm object can't be read off
        // the thread that loaded it, so the detached copy is what the callbacks and parameters
        // use.
        final Account account = RealmUtils.getRealm().copyFromRealm(mAccount);

        // A POST, so getParams is sent as form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.AIRTIME_LIMIT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Log.e(TAG, "airtime limit responnse is " + s);

                        // A substring match, so the server's exception marker is caught even when
                        // it is embedded in a longer reply.
                        if (s.contains(activity.getString(R.string.pdoexception))){
                            dismissDialog();
                            App.showToast(activity, activity.getString(R.string.oops));
                        }else {
                            if (!s.isEmpty()) {
                                try{
                                    dismissDialog();
                                    // Integer.valueOf accepts only whole numbers: "1500" gives a
                                    // limit of 1500, while "1500.00" throws and falls through to
                                    // the info dialog.
                                    int limit = Integer.valueOf(s);
                                    showBorrowDialog(activity, account, limit);
                                }catch (NumberFormatException nfe){
                                    // A non-numeric reply is a message to show to the user
                                    dismissDialog();
                                    showInfoDialog(activity,s);
                                }
                            } else {
                                dismissDialog();
                                App.showToast(activity, activity.getString(R.string.oops));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.showToast(activity, activity.getString(R.string.oops));
            }
        }) {

            /**
             * Form parameters sent with the request
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> header = new HashMap<>();
                header.put("phone", account.getPhone());
                header.put("uniqid", account.getDeviceUniqId());
                // The app version is sent as the fixed value "21".
                header.put("appversion", String.valueOf(21));
                return header;
            }
        };

        // Adding request to request queue
        RequestQueue rQueue = Volley.newRequestQueue(activity);
        // A fresh queue is created on every call, and its cache is cleared before the request is
        // added.
        Objects.requireNonNull(rQueue.getCache()).clear();
        rQueue.add(stringRequest);

        stringRequest.setShouldCache(false);

        // The timeout is 50000 ms with one retry and a backoff multiplier of 1.0, so the retry
        // also waits 50 s and the user may see the progress dialog for about 100 s.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        stringRequest.setRetryPolicy(policy);

    }


    /**
     * Shows the limit and validates the typed amount. Only an amount between LEAST_AMOUNT and the
     * limit, inclusive, moves on to PIN confirmation.
     */
    private static void showBorrowDialog(final Activity activity, final Account account, final int limit) {

        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.borrow_airtime, null, false);
        TextView tv_limit = view.findViewById(R.id.tv_limit);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, so a limit of 1500 reads
        // "Ksh 1500".
        tv_limit.setText(String.format(Locale.ENGLISH, "Ksh %d", limit));

        final EditText editText = view.findViewById(R.id.loanAmt);

        MaterialButton borrowBtn = view.findViewById(R.id.BorrowBtn);
        borrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty, below minimum, above limit. With a limit of 1500,
                // "50" fails the minimum, "2000" fails the limit, and "500" goes on with the raw
                // text "500" as the amount.
                if (editText.getText().toString().isEmpty()) {
                    editText.setError("Enter the airtime amount to request");
                    editText.requestFocus();
                } else if (Double.valueOf(editText.getText().toString()) < LEAST_AMOUNT) {
                    editText.setError("Requested amount cannot be below Ksh " + String.valueOf(LEAST_AMOUNT));
                    editText.requestFocus();
                } else if (Double.valueOf(editText.getText().toString()) > limit) {
                    editText.setError("Requested amount cannot be above Ksh " + limit);
                    editText.requestFocus();
                } else {
                    showEnterPinDialog(activity, account, editText.getText().toString());
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
        dismissDialog();
    }


    /**
     * Opens the PIN dialog; the progress dialog shown first is hidden again once it is displayed.
     * Proceed posts the PIN, and only a reply of "success", matched case-insensitively, closes the
     * dialog and starts the borrow request.
     */
    private static void showEnterPinDialog(final Activity activity, final Account account, final String amount) {
        showDialog(activity);
        final Dialog pinDialog = new Dialog(activity);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(R.layout.pinconfirmation);

        Button proceed = pinDialog.findViewById(R.id.PinConfirmProceed);

        Button cancel = pinDialog.findViewById(R.id.PinConfirmCancel);

        final EditText pin = pinDialog.findViewById(R.id.PinConfirmDE);

        TextView forgotPin = pinDialog.findViewById(R.id.forgotPin);
        forgotPin.setText(Html.fromHtml(activity.getString(R.string.i_forgot_my_pin), null, new HtmlTagHandler()));

        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPin(view, activity);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The PIN is stored in the static field because getParams reads it from there when
                // the request is built, not from the text box.
                scode = pin.getText().toString();

                if (scode.equalsIgnoreCase("")) {
                    pin.setError("Enter your PIN number");
                    pin.requestFocus();
                } else {
                    showDialog(activity);

                    StringRequest strReq = new StringRequest(
                            Request.Method.POST,
                            EndPoints.CONFIRM_PIN_URL,
                            new Response.Listener<String>() {

                                public void onResponse(String response) {
                                    if (response.contains(activity.getString(R.string.pdoexception))){
                                        dismissDialog();
                                        App.showToast(activity, activity.getString(R.string.oops));
                                    }else {
                                        // An exact match ignoring case, so "SUCCESS" passes but
                                        // "success " with a trailing space is treated as a wrong
                                        // PIN.
                                        if (response.equalsIgnoreCase("success")) {
                                            dismissDialog();
                                            pinDialog.dismiss();
                                            borrow(activity, account, amount);
                                        } else {
                                            dismissDialog();
                                            pin.setError("You have entered the wrong PIN number");
                                            pin.requestFocus();
                                        }
                                    }

                                }
                            },
                            new Response.ErrorListener() {

                                // On a network error the PIN dialog is closed as well, so the user
                                // must start again from the menu.
                                public void onErrorResponse(VolleyError error) {
                                    App.postError(error);
                                    App.showToast(activity, activity.getString(R.string.oops));
                                    dismissDialog();
                                    pinDialog.dismiss();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // Read at send time, so it holds whatever PIN was stored by the latest
                            // proceed tap.
                            params.put("pin", AirtimeUtils.scode);
                            params.put("deviceid", account.getDeviceId());
                            params.put("uniqid", account.getDeviceUniqId());
                            params.put("phone", account.getPhone());
                            return params;
                        }
                    };

                    RequestQueue rQueue = Volley.newRequestQueue(activity);
                    Objects.requireNonNull(rQueue.getCache()).clear();
                    rQueue.add(strReq);

                    strReq.setShouldCache(false);

                    int socketTimeout = 50000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            1,
                            1.0f);
                    strReq.setRetryPolicy(policy);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pinDialog.dismiss();


            }
        });
        pinDialog.show();
        dismissDialog();
    }


    /**
     * Records in the "counterone" preferences that a PIN reset was started from the airtime page,
     * opens ResetPin, and asks the server to send the reset SMS.
     */
    public static void forgotPin(View v, Activity activity) {
        SharedPreferences shepref = activity.getSharedPreferences("counterone",
                Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so these values are visible to readers
        // of the same file before the asynchronous disk write finishes.
        shepref.edit().putString("fromwhere", "resetpin").apply();
        shepref.edit().putString("towhere", "ResetPin").apply();

        shepref.edit().putString("resetfrompage", "Airtime").apply();
        Intent intent = new Intent(activity, ResetPin.class);
        activity.startActivity(intent);

        sendSms(activity);
    }


    /**
     * Posts the loan request. A reply of "success", ignoring case, runs the rate-app prompt; any
     * other reply shows a fixed failure dialog, and a network error shows the generic toast.
     */
    private static void borrow(final Activity activity, final Account account, final String amount) {
        showDialog(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.AIRTIME_BORROW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Log.e(TAG, "airtime borrow responnse is " + s);

                        if (s.equalsIgnoreCase("success")) {
                            // The rate prompt is started before the progress dialog is dismissed.
                            AppUtils.rateApp(activity, true);

                            dismissDialog();
                        } else {
                            Log.d("SERVE RESPOND:::", s);
                            final AlertDialog dialog = new AlertDialog.Builder(activity).
                                    setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }).setMessage("Your airtime loan application was not successful, kindly try again later.").setTitle("Request failed").
                                            setCancelable(false).create();


                            dialog.setCanceledOnTouchOutside(false);
                            // The progress dialog is hidden before the failure dialog appears so
                            // the two do not overlap.
                            dismissDialog();
                            dialog.show();
                            // AlertDialog creates its buttons only when shown, so the button is
                            // fetched and widened after show.
                            final Button okBT = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            ViewGroup.LayoutParams positiveBtnLP = okBT.getLayoutParams();
                            positiveBtnLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                dismissDialog();
                App.showToast(activity, activity.getString(R.string.oops));
            }
        }) {

            /**
             * Form parameters sent with the request
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> header = new HashMap<>();
                // The typed amount is sent unchanged as the total, borrowed and principal values,
                // with every fee, rate and period field set to zero: an amount of "500" gives
                // totalloan=500, principle=500, interestamount=0.
                Log.e(TAG, "getParams: total loan is " + amount);
                header.put("phone", account.getPhone());
                header.put("uniqueid", account.getDeviceUniqId());
                header.put("totalloan", amount);
                header.put("loanborrowed", amount);
                header.put("interestamount", "0");
                header.put("interestrate", "0");
                header.put("principle", amount);
                header.put("adminfee", "0");
                header.put("period", "0");
                header.put("loandisbursed", "0");
                header.put("loantype", "");
                return header;
            }
        };

        // Adding request to request queue
        RequestQueue rQueue = Volley.newRequestQueue(activity);
        Objects.requireNonNull(rQueue.getCache()).clear();
        rQueue.add(stringRequest);

        stringRequest.setShouldCache(false);

        // No retry: a borrow that timed out may still have been recorded, and a second post would borrow again.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                1.0f);
        stringRequest.setRetryPolicy(policy);
    }


    /**
     * Creates a new non-cancelable progress dialog and stores it in pDialog; the user can't
     * dismiss it, so each path must end in dismissDialog.
     */
    public static void showDialog(Activity activity) {
        pDialog = new ProgressDialog(activity);
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden, so calling it twice on
     * one path is harmless.
     */
    public static void dismissDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Shows server text in a non-cancelable dialog that closes only through its OK button.
     */
    private static void showInfoDialog(Context context, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Airtime").
                setMessage(message)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Read after show for the same reason as in borrow, since the neutral button exists only
        // once the dialog is displayed.
        final Button okBT = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        ViewGroup.LayoutParams neutralBtnLP = okBT.getLayoutParams();
        neutralBtnLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * Requests the PIN-reset SMS without blocking the reset screen. Only a reply other than
     * "success" is shown, as a toast of the reply text.
     */
    private static void sendSms(final Activity activity) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                EndPoints.SEND_RESET_PIN_URL, new Response.Listener<String>() {

            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("success")) {
                    App.showToast(activity, response);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                App.postError(error);
                NetworkResponse errorRes = error.networkResponse;
                // An error carrying a response body triggers the connectivity toast; an error
                // without one is only logged by its class name.
                if (errorRes != null && errorRes.data != null) {
                    App.showToast(activity, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->"
                            + errorRes.data.toString());
                } else {
                    String err = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(err)) {
                        System.out.println("Error getting info --->" + err);
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The device id and phone are read straight from RealmUtils here rather than from
                // an Account copy.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }
        };

        // Adding request to request queue
        RequestQueue rQueue = Volley.newRequestQueue(activity);
        Objects.requireNonNull(rQueue.getCache()).clear();
        rQueue.add(strReq);

        strReq.setShouldCache(false);

        // Same timing as the limit request: 50 s per attempt with one retry at the same timeout.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        strReq.setRetryPolicy(policy);
    }
}
