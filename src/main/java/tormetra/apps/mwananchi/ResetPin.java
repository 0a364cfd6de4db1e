/*
 * Lets the user replace the app's lock PIN using a reset code that arrives by SMS. SMSr starts
 * this activity with the received SMS bundle under the "RESET" extra. onResume decodes the first
 * PDU, keeps the digits of its body and puts them in the reset-code field. Tapping the reset text
 * runs resetPins, which checks the three fields and posts them with the device id and phone number
 * to the update-PIN endpoint. On a "success" reply it stores the new passcode in the lock manager,
 * marks it as set, and leaves for a screen chosen from the HOME extra and the "resetfrompage"
 * preference.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ResetPin extends AppCompatActivity  {

    EditText RstCode;
    TextInputEditText NewRstCode,ConfRstCode;
    TextView resetTv;
    /**
     * Intent extra key; when the extra is true, a successful reset goes to Home whatever page is
     * stored in "resetfrompage".
     */
    public static String HOME = "HOME";
    /**
     * Filled from the three fields at each tap; getParams reads these fields when Volley builds
     * the request body, so they hold what was typed at the last tap.
     */
    String scode="",scodeNew="",scodeConfirm="";

    /**
     * Shared by onResume's short dialog and showDialog; each show replaces the reference, so later
     * dismissals only reach the most recent dialog.
     */
    ProgressDialog pDialog;
    SharedPreferences sharedPreferences;
    Intent nextIntent;
    boolean goHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // The same "counterone" preferences file that SMSr uses; this activity only reads
        // "resetfrompage" from it.
        sharedPreferences=this.getSharedPreferences("counterone", Context.MODE_PRIVATE);

        // Read once per creation, defaulting to false when the extra is absent.
        goHome = getIntent().getBooleanExtra(HOME,false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The highest priority an IntentFilter accepts.
        filter.setPriority(Integer.MAX_VALUE);
        // This explicit broadcast to SMSr carries no extras, so SMSr's onReceive gets a null
        // bundle and starts nothing.
        Intent smsListener = new Intent(this, SMSr.class);
        sendBroadcast(smsListener);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        Log.i("Loansol", "OnResume");
        super.onResume();
        // onCreate inflated the layout once, so what the user typed before leaving is still there.
        RstCode = findViewById(R.id.ResetCode);
        NewRstCode = findViewById(R.id.NewResetCode);
        ConfRstCode = findViewById(R.id.ConfirmResetCode);

        resetTv = findViewById(R.id.tv_reset);
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPins(v);
            }
        });

        // SMSr puts the whole SMS_RECEIVED extras bundle here, but only the first PDU is decoded,
        // so a multi-part message contributes only its first part.
        Bundle smsExtras = getIntent().getBundleExtra("RESET");
        if (smsExtras != null) {
            Object[] pdusObj = (Object[]) smsExtras.get("pdus");
            byte[] pdu = (byte[]) pdusObj[0];
            SmsMessage message = SmsMessage.createFromPdu(pdu);

            Log.i("Loansol","Message body received");
            String messageBody = message.getMessageBody();

             if(!messageBody.equalsIgnoreCase("")) {
                 pDialog = new ProgressDialog(this);
                 pDialog.setMessage("Please Wait...");
                 pDialog.setCancelable(true);
                 pDialog.show();

                 String resetCode = "";

                 // Example: the body "FLAG Your code is 4821" becomes " Your code is 4821" and
                 // then "4821" after the digit filter; every digit in the body is kept, so "Code
                 // 4821 valid 24 hrs" yields "482124".
                 if (messageBody.contains("FLAG")){
                     resetCode = messageBody.replace("FLAG", "");
                 }else{
                     resetCode = messageBody;
                 }

                 // keep only the digits of the reset code
                 resetCode = resetCode.replaceAll("[^0-9]", "");
                 for (int i = 0; i <  3; i++) {
                     resetCode = resetCode.trim();
                 }
                 ((EditText) findViewById(R.id.ResetCode)).setText(resetCode);

                 // The dialog was shown earlier in this same call, so it is closed almost at once.
                 if (pDialog != null && pDialog.isShowing()) {
                     pDialog.dismiss();
                 }

                 App.showToast(getApplicationContext(), "Proceed now to change your PIN");
             }
            Log.i("Loansol", "NULL SMS bundle");
        }
        else{
            Log.i("Loansol", "NULL SMS bundle");
        }
    }

    /**
     * Validation runs in order: all three fields non-empty, else the "Enter all fields" toast;
     * then new and confirm equal by exact, case-sensitive contentEquals, else an error on the
     * confirm field. Only then is the POST built and queued.
     */
    public void resetPins(View view) {
        scode = RstCode.getText().toString();
        scodeNew = NewRstCode.getText().toString();
        scodeConfirm = ConfRstCode.getText().toString();

        if (!scode.equalsIgnoreCase("") && !scodeNew.equalsIgnoreCase("") && !scodeConfirm.equalsIgnoreCase("")) {

            if (!(scodeNew.contentEquals(scodeConfirm))) {
                ConfRstCode.setError("Provided password does not match!");
                ConfRstCode.requestFocus();
            } else {
                if (scodeNew.equalsIgnoreCase(scodeConfirm)) {
                    // A non-cancellable dialog stays up until the response or error listener
                    // dismisses it.
                    showDialog();

                    StringRequest strreq = new StringRequest(Request.Method.POST, EndPoints.UPDATE_PIN_URL, new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            // A reply containing the pdoexception string resource is handled as a
                            // server failure by App.failed instead of being checked for success.
                            if (response.contains(getString(R.string.pdoexception))) {
                                App.failed(ResetPin.this,true);
                            } else {
                                // Only a reply equal to "success", ignoring case, completes the
                                // reset; any other text is shown as a toast and the activity stays
                                // open for another try.
                                if(response.equalsIgnoreCase("success")){
                                    // Home is the default target. It is replaced only when goHome
                                    // is false and resetfrompage names one of three pages; for
                                    // example goHome false with "BorrowLoan" opens BorrowLoan,
                                    // while goHome true always opens Home.
                                    nextIntent = new Intent(ResetPin.this, Home.class);

                                    String resetfrompage = sharedPreferences.getString("resetfrompage","");
                                    if (!goHome){
                                        if(resetfrompage.equalsIgnoreCase("ShoppingOffer")){
                                            nextIntent = new Intent(ResetPin.this, ShoppingOffer.class);
                                        }else if(resetfrompage.equalsIgnoreCase("BorrowLoan")){
                                            nextIntent = new Intent(ResetPin.this, BorrowLoan.class);
                                        }
                                    else if(resetfrompage.equalsIgnoreCase("DeviceChange")){
                                        nextIntent = new Intent(ResetPin.this, DeviceChange.class);
                                    }
                                    }

                                    //update pin
                                    LockManager.getInstance().getAppLock().setPasscode(scodeNew);
                                    //mark the passcode as set
                                    RealmUtils.setPassCode(true);

                                    // The new passcode is already stored at this point. When
                                    // resetfrompage is exactly "Airtime" (case-sensitive here,
                                    // unlike the checks above), no activity is started and finish
                                    // returns to whatever screen lies beneath.
                                    if (!resetfrompage.contentEquals("Airtime")){
                                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(nextIntent);
                                    }
                                    finish();
                                }else{
                                    App.showToast(getApplicationContext(), response);
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                            // A response that carries data produces the internet-access toast.
                            // Otherwise only the error class name, such as TimeoutError, is
                            // logged, and the user sees nothing beyond the closed dialog.
                            NetworkResponse networkResponse = error.networkResponse;

                            if (networkResponse != null && networkResponse.data != null) {
                                App.showToast(ResetPin.this, "Kindly check if you have internet access.");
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
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("resetcode", scode);
                            params.put("newresetcode", scodeNew);
                            params.put("confirmresetcode", scodeConfirm);
                            // Device id and phone number are read from RealmUtils when the body is
                            // built, not taken from the form.
                            params.put("uniqid", RealmUtils.getDeviceUniqueId());
                            params.put("mpesano", RealmUtils.getPhoneNumber());
                            return params;
                        }
                    };

                    // Each tap clears the app queue's cache.
                    RequestQueue queue = App.requestQueue();
                    // The cache is cleared before the request is added.
                    queue.getCache().clear();
                    queue.add(strreq);
                    strreq.setShouldCache(false);
                    // The first attempt may wait up to 50 s. DefaultRetryPolicy adds timeout ×
                    // multiplier (50000 × 1.0) before its single retry, so the retry may wait up
                    // to 100 s before the error listener runs.
                    int socketTimeout = 50000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    strreq.setRetryPolicy(policy);

                } else {
                    App.showToast(getApplicationContext(), "Your confirmation pin and the new pin do not match");
                }

            }
        } else {
            App.showToast(getApplicationContext(), "Enter all fields");
        }

    }

    /**
     * Its onReceive is empty; all SMS handling happens in SMSr and in onResume.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * pDialog is not null-checked here, so this may only be called after showDialog has run.
     */
    public void DismissDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
