/*
 * Runs the sign-in screen: on launch it shows a progress dialog, optionally checks the stored
 * account, then either shows a one-time welcome dialog or verifies the device with the server. The
 * device path goes next, getInfor, getInfor2, Validate_Version, and each step starts the next from
 * a Volley callback; the last step opens selector, Dashboard, Home or EmailActivity, depending on
 * state kept in RealmUtils. A manual path, handleLogin then checkUserLogin, posts a phone number
 * and PIN, stores the returned staff profile, sets the app-lock passcode and relaunches this
 * activity so the start-up flow runs again. The device id fields are written before each POST and
 * read later by getParams when Volley builds the body, and pDialog is shared by every step through
 * showDialog and dismissDialog. Permission replies come back through onRequestPermissionsResult:
 * code 1234 resumes getInfor2, and RequestContactPermission restarts the activity.
 */
package tormetra.apps.mwananchi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.email.EmailActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.smart.selector;
import tormetra.apps.mwananchi.thirdparty.activities.Dashboard;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class SignIn extends AppCompatActivity {
    EditText mpesa;
    WifiManager wmgr;
    ReadMessage message;
    /**
     * Result of the READ_PHONE_STATE check, taken once in onCreate.
     */
    int PermissionResult;
    TextView signupp;
    /**
     * Editor for the "counterone" preferences; reassigned in the RequestContactPermission branch
     * before it writes "showelcome".
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    AppCompatButton buttonLogin;
    /**
     * Set false in onCreate and true in onDestroy; dismissDialog reads it together with
     * isFinishing().
     */
    private boolean destroyed;
    /**
     * Holds the dialog from the latest showDialog call; each call makes a new one, and
     * dismissDialog closes that latest instance.
     */
    ProgressDialog pDialog;
    /**
     * deviceid and maclancard are read by getInfor2's getParams; device_unique_id is overwritten
     * by every getDeviceUniqueId call.
     */
    String device_unique_id = "", deviceid = "", maclancard = "";
    /**
     * Android id, sent as "uniqid" in the device check.
     */
    String DuniqueID = "";
    private final static String TAG = SignIn.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    /**
     * Receives the text logged in the READ_PHONE_STATE permission branch.
     */
    String all = null;
    /**
     * Phone field inside the recovery dialog, read when Proceed is pressed.
     */
    TextInputEditText PhoneP;
    /**
     * Phone number input read by handleLogin; ui_login_password below holds the PIN.
     */
    EditText ui_login_email;
    EditText ui_login_password;
    EditText passwad;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_READ_PHONE_STATE = 2;
    private static final int RequestContactPermission = 9;
    /**
     * Request codes matched in onRequestPermissionsResult; getInfor's code 1234 is matched there
     * as a literal.
     */
    private static final int TAG_CODE_PERMISSION_LOCATION = 3;
    private static final int TAG_CODE_PERMISSION_CONTACTS = 4;
    private static final int TAG_CODE_PERMISSION_READ_PHONE_STATE = 5;
    private static final int TAG_CODE_PERMISSION_WIFI_STATE = 6;
    private static final int TAG_CODE_PERMISSION_READ_SMS = 7;
    private static final int TAG_CODE_PERMISSION_READ_CONTACTS = 8;
    String phone = null;
    String password = null;
    /**
     * Set to "1" or "0" by the RequestContactPermission result.
     */
    String notpermitted = "";
    /**
     * Exit confirmation built fresh on each back press.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so dismissDialog can act in this instance.
        destroyed = false;

        setContentView(R.layout.activity_sign_in);

        TextView signin = (TextView) findViewById(R.id.sign09);
        String login_in = getString(R.string.already_registered);
        // The string resource holds markup, so it is rendered with Html.fromHtml rather than shown
        // raw.
        signin.setText(Html.fromHtml(login_in));
        PermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        signupp = (TextView) findViewById(R.id.sign07);
        // The same "counterone" file is cleared by loadAccount when the server knows no account.
        sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Runs before the EXIT check, so the flag is cleared even when the activity closes at
        // once.
        RealmUtils.setFirstTime(false);
        // finish() only schedules closing, so onCreate returns here before the start-up checks.
        boolean exit = getIntent().getBooleanExtra("EXIT", false);
        if (exit) {
            finish();
            return;
        }
        ui_login_email = (EditText) findViewById(R.id.ui_login_email);
        ui_login_password = (EditText) findViewById(R.id.ui_login_password);
        // Stays up until a later step closes it: the welcome dialog, a permission prompt, an error
        // or the version reply.
        showDialog();
        // The value must be non-null, because isEmpty is called on it directly; empty means no
        // stored number, so the account lookup is skipped.
        String username = RealmUtils.getPhoneNumber();
        if(username.isEmpty()) {
            next();
        }
        else{
            loadAccount(username);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private void loadAccount(String username){
        // GET with the stored number appended to ACCOUNT_URL; Volley does not send getParams for a
        // GET, so the empty map below adds nothing.
        StringRequest requestAccount = new StringRequest(StringRequest.Method.GET, EndPoints.ACCOUNT_URL+username, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MyAccount ->", response);
                // An empty body or "[]" means no account: the local preferences are wiped. Both
                // branches go on to next(), so the reply only decides whether that wipe happens.
                if(response.isEmpty()||response.equalsIgnoreCase("[]")){
                    Context context = getApplicationContext();
                    SharedPreferences preferences = context.getSharedPreferences("counterone",Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the file is already empty when next()
                    // runs.
                    preferences.edit().clear().commit();
                    next();
                }

                else {
                    next();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the flow stops here: next() is not called, so neither the device
                // check nor the sign-up click listener is set up.
                Crashlytics.logException(error);
                dismissDialog();

            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }



        };

        // The app's queue keeps a disk cache, so it is cleared to keep an earlier account reply
        // from being served.
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(requestAccount);
        requestAccount.setShouldCache(false); // Disable caching if it's not needed
        // Each attempt gets a 50 s timeout with Volley's default retry count and backoff
        // multiplier of 1; with one retry the second attempt waits 50000 + 50000 × 1 = 100000 ms.
        requestAccount.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void next(){
        Log.e(TAG, "next: welcomed? "+RealmUtils.welcomed());
        // welcomed is set by the welcome dialog's OK button, so the first run shows that dialog
        // instead of checking the device.
        if (RealmUtils.welcomed()) {

            if (AppUtils.isInternetConnected(SignIn.this)) {
                getInfor();
            }
            else{

                AppUtils.noInternet(SignIn.this, "An active internet connection is required to sign in", true);
                dismissDialog();
            }
        }
        else{
            // Welcome does not call next() again. The device check only runs after a later
            // onCreate, for example the restart made in the RequestContactPermission branch.
            Welcome();
        }
        // The sign-up link gets its listener here, so it stays inert until next() has run.
        signupp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(v);
            }
        });
    }
    /**
     * Stores the device ids when all five permissions are granted. Otherwise it requests just the
     * network, Wi-Fi and phone-state permissions, whose result arrives under
     * RequestContactPermission.
     */
    private void DisplayPermissions() {
        Log.d("PERMISSION:", "Confirming permissions");

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            deviceid = getDeviceUniqueId(this);
            DuniqueID = getDeviceUniqueId(this);
            // The Wi-Fi id is a fixed literal, not read from hardware; getInfor2 and the
            // permission branches store the same value.
            maclancard = "02:00:00:00";
            // deviceid and DuniqueID both come from getDeviceUniqueId, so the two stored ids are
            // equal.
            RealmUtils.setDeviceId(deviceid);
            RealmUtils.setDeviceUniqueId(DuniqueID);
            RealmUtils.setWifiId(maclancard);


        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE}, RequestContactPermission);
            Log.d("PERMISSION:", "NEEDS TO SET PERMISSION");

        }
    }

    private void Welcome() {
        final Dialog dialog = new Dialog(SignIn.this);
        // Must be called before setContentView, or the request for a title-less window has no
        // effect.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.welcomingv);

        AppCompatButton OkBn = (AppCompatButton) dialog.findViewById(R.id.OkBn);
        OkBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Stored before permissions are asked, so the next launch skips this dialog even
                // if the user denies them.
                RealmUtils.setWelcomed(true);
                int currentapiVersion = Build.VERSION.SDK_INT;
                // Runtime permission prompts exist only above API 22 (LOLLIPOP_MR1). On older
                // devices nothing further happens after OK.
                if (currentapiVersion > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    DisplayPermissions();
                }
                dialog.dismiss();
            }
        });
        // The progress dialog from onCreate is closed so the welcome layout is not hidden behind
        // it.
        dismissDialog();
        dialog.show();
    }

    public void register(View view) {
        // Opens SignUp only when online; otherwise it shows the no-internet notice with false as
        // the last argument.
        if (AppUtils.isInternetConnected(SignIn.this)) {
            startActivity(new Intent(SignIn.this, SignUp.class));
        } else {
            AppUtils.noInternet(SignIn.this, "An active internet connection is required for account creation.", false);
        }
    }
    private void getInfor() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The reply arrives in onRequestPermissionsResult under 1234. A grant shows the
            // progress dialog again and calls getInfor2; a denial closes the screen.
            AppUtils.requestPermission(Manifest.permission.READ_PHONE_STATE, this,1234);
            // Closed so the system permission prompt is not covered.
            dismissDialog();
            return;
        }

        getInfor2();
    }
    private void getInfor2() {
        // Re-checked because getInfor2 is also entered from the permission callback; without the
        // permission deviceid is sent as an empty string.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deviceid = "";
        } else {
            deviceid = getDeviceUniqueId(this);
        }

        // ANDROID_ID needs no runtime permission, so this id is read whether or not phone state
        // was granted.
        DuniqueID = getDeviceUniqueId(this);
        maclancard = "02:00:00:00";
        RealmUtils.setDeviceId(deviceid);
        RealmUtils.setDeviceUniqueId(DuniqueID);
        RealmUtils.setWifiId(maclancard);
        // Only the two values read from Settings.Secure can be null here; maclancard is always a
        // literal.
        if (maclancard != null && deviceid != null && DuniqueID != null) {
            Log.e("Verifying Device", "Working..");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.DEVICE_CHECK_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("SignIn", " Your device Response ---> " + response);
                    // The reply is '-'-separated: [0] status, [1] profile, [2] phone, [3] country,
                    // [4] email-verified flag, [5] role, [6] and [7] '#'-separated terms. For
                    // example, "success-p1-123-c-1-r-a#5#100-b#3#50" stores interest "5" and fee
                    // "100" for cash. Values must not contain '-', or every later index shifts.
                    final String[] defaultuser = response.split("-");
                    if (defaultuser[0].equalsIgnoreCase("success")) {
                        // Profile fields are stored only when field 1 is non-empty; the signed-in
                        // flag and the version check below run in either case.
                        if(defaultuser[1]!=null&&!defaultuser[1].equalsIgnoreCase("")){
                        RealmUtils.setFbProfile(defaultuser[1]);
                        if (defaultuser[2] != null && !defaultuser[2].isEmpty()) {
                            RealmUtils.setPhoneNumber(defaultuser[2]);
                            RealmUtilsThird.setPhoneNumber(defaultuser[2]);

                        }
                            Log.e("Sign in", "SIGN IN onResponse: mpesa number is "+defaultuser[2]);
                        String emailver = defaultuser[4];
                        RealmUtils.setCountry(defaultuser[3]);
                        RealmUtils.setRole(defaultuser[5]);

                        // Index 0 of each '#' group is ignored; index 1 is the interest rate and
                        // index 2 the admin fee.
                        String[] cashadding = defaultuser[6].split("#");


                        RealmUtils.setCashAdvanceInterestRate(cashadding[1]);
                        RealmUtils.setCashAdvanceAdminFee(cashadding[2]);

                        String[] shopadding = defaultuser[7].split("#");


                        RealmUtils.setShoppingAdvanceInterestRate(shopadding[1]);
                        RealmUtils.setShoppingAdvanceAdminFee(shopadding[2]);


                        // Validate_Version routes on RealmUtils.isEmailVerified() equal to "1".
                        RealmUtils.setverified(emailver);
                        Log.e("Device  Response true", defaultuser[0]);

                        }
                        Log.e("Email Verified:", defaultuser[4]);
                        RealmUtilsThird.setSignedIn(true);
                        // The progress dialog stays open; Validate_Version's reply closes it.
                        Validate_Version();


                    } else if (!defaultuser[0].equals("success")) {
                        // The first test ignores case, so this branch takes every other status and
                        // its own check always holds here.
                        Log.e("Response false", defaultuser[0]);
                        // A failure status may carry a reason after '#', as in "<status>#AUNIQ".
                        // AUNIQ opens DeviceChange. Any other reason, or none, only shows the
                        // welcome toast and leaves the sign-in form open.
                        String NOPHONE[] = defaultuser[0].split("#");
                        // "00" marks the profile as unknown after a failed check.
                        RealmUtils.setFbProfile("00");
                        if (NOPHONE.length > 1 && NOPHONE[1].equalsIgnoreCase("AUNIQ")) {
                            App.showToast(getBaseContext(), "Seems your details changed. Kindly verify your details ");
                            Intent intent = new Intent(SignIn.this, DeviceChange.class);
                            startActivity(intent);
                            dismissDialog();
                        } else {

                            dismissDialog();
                            App.showToast(getBaseContext(), getString(R.string.welcome_to_app));
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    dismissDialog();
                    App.error(error, SignIn.this);

                    NetworkResponse networkResponse = error.networkResponse;
                    // A response body means the server answered with an error status. Otherwise
                    // there was no response at all, and only the error's class name is logged.
                    if (networkResponse != null && networkResponse.data != null) {

                        App.showToast(SignIn.this, "Kindly check if you have internet access.");
                        System.out.println("Error getting info sds--->" + networkResponse.data.toString());
                        Log.e(TAG, "Error getting info sds--->" + networkResponse.data.toString());
                    } else {
                        String errorMessage = error.getClass().getSimpleName();
                        if (!TextUtils.isEmpty(errorMessage)) {

                            System.out.println("Error getting info --->" + errorMessage);
                            Log.e(TAG, "Error getting info --->" + errorMessage);
                        }

                    }

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Volley calls getParams when it builds the body, so these are the field
                    // values at send time, not at construction.
                    params.put("deviceid", deviceid);
                    params.put("wifi", maclancard);
                    params.put("uniqid", DuniqueID);
                    // The app version is sent as the constant 21, the same value Validate_Version
                    // and checkUserLogin send.
                    params.put("appversion", String.valueOf(21));

                    Log.e(TAG, "params" + params);
                    return params;
                }
            };
            RequestQueue requestQueue = App.requestQueue();
            requestQueue.getCache().clear();

            requestQueue.add(stringRequest);
            stringRequest.setShouldCache(false); // Disable caching if it's not needed
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } else {
            // No request is sent, and the progress dialog is left as it is.
            System.out.println("IDS " + maclancard + " " + DuniqueID + " " + deviceid);
            Log.e("STATUS", "IDS not set");
        }
    }

    public void deviceChanged(View v) {

        // The recovery dialog opens only when online; Proceed hands the typed number to
        // ConfirmPhone.
        if (AppUtils.isInternetConnected(SignIn.this)) {
            final Dialog dialog = new Dialog(SignIn.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recovery);

            Button Recoveryproceed = (Button) dialog.findViewById(R.id.RecoverProceed);
            Button Recoverycancel = (Button) dialog.findViewById(R.id.RecoverCancel);
            PhoneP = (TextInputEditText) dialog.findViewById(R.id.RecoveryPhone);

            Recoveryproceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String phones = PhoneP.getText().toString();

                    // An empty number keeps the dialog open and only shows a toast.
                    if (PhoneP.getText().toString().equalsIgnoreCase("")) {
                        App.showToast(getApplicationContext(), "The phone number is required to proceed.");
                    } else {
                        // Closed first, because ConfirmPhone shows its own progress dialog.
                        dialog.dismiss();
                        ConfirmPhone(phones);

                    }
                }
            });
            Recoverycancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            AppUtils.noInternet(SignIn.this, "An active internet connection is required to recover your account.", false);
        }
    }

    public String getDeviceUniqueId(Activity activity) {
        // Returns Settings.Secure.ANDROID_ID and also keeps it in device_unique_id; every id field
        // in this class that comes from here gets the same value.
        device_unique_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return device_unique_id;
    }


    private void ConfirmPhone(final String phones) {

        showDialog();
        StringRequest sendphone = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_PHONE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responsephone) {
                System.out.println("Security respond --->" + responsephone);
                // Only "success", in any case, counts as a known number: it stores the recovery
                // phone and opens DeviceChange, clearing activities above it.
                if (responsephone.equalsIgnoreCase("success")) {
                    RealmUtils.setRecoveryPhone(phones);
                    Intent intent = new Intent(SignIn.this, DeviceChange.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dismissDialog();
                    finish();
                } else {
                    // Any other reply relaunches SignIn from the start. The progress dialog is
                    // left to onDestroy, which calls dismissDialog.
                    App.showToast(getApplicationContext(), "Sorry but the phone number you entered does not exist in our system");
                    finish();
                    Intent intent = new Intent(SignIn.this, SignIn.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                App.postError(error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {

                    App.showToast(SignIn.this, "Kindly check if you have internet access.");
                    System.out.println("Error getting info --->" + networkResponse.data.toString());
                } else {
                    String errorMessage = error.getClass().getSimpleName();
                    if (!TextUtils.isEmpty(errorMessage)) {

                        System.out.println("Error getting info --->" + errorMessage);
                    }

                }

            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phones);

                return params;
            }
        };
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(sendphone);

        sendphone.setShouldCache(false); // Disable caching if it's not needed
        sendphone.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so back never closes the screen without confirmation.
        // "Yes" finishes the activity and "No" only closes the dialog.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage("Are you sure you want to exit?");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every case reads only grantResults[0]. For DisplayPermissions' batch that is
        // ACCESS_NETWORK_STATE, which is why the RequestContactPermission case checks
        // READ_PHONE_STATE again. Codes not listed are ignored.
        switch (requestCode) {

            case TAG_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // These branches only show a toast on denial and do nothing on a grant.
                    App.showToast(getApplicationContext(), "Permission Denied, You cannot get location.");
                }
                break;

            case TAG_CODE_PERMISSION_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    App.showToast(getApplicationContext(), "Permission Denied, You cannot read contacts.");
                }
                break;

            case TAG_CODE_PERMISSION_READ_PHONE_STATE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceid = getDeviceUniqueId(this);
                    maclancard = "02:00:00:00";
                    DuniqueID = getDeviceUniqueId(this);
                    // The log call also assigns the message to the field all.
                    Log.d("data", all = "IMEI " + deviceid + " UNIQUE ID " + getDeviceUniqueId(this) + " WIFI " + maclancard);

                } else {
                    App.showToast(getApplicationContext(), "Permission Denied, You cannot read phone state.");
                }
                break;

            case TAG_CODE_PERMISSION_WIFI_STATE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    maclancard = "02:00:00:00";

                } else {
                    App.showToast(getApplicationContext(), "Permission Denied, You cannot read wifi state.");

                }
                break;

            case TAG_CODE_PERMISSION_READ_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    App.showToast(getApplicationContext(), "Permission Denied, You cannot read sms.");
                }
                break;

            case 1234:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // getInfor closed the dialog before asking, so it is shown again before the
                    // device check resumes.
                    showDialog();
                    getInfor2();
                } else {
                    // Without phone-state permission the device check cannot run, so the screen
                    // closes.
                    finish();
                }
                break;
            case RequestContactPermission:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Leaves the activity open without storing ids or restarting.
                        return;
                    }
                    deviceid = getDeviceUniqueId(this);
                    DuniqueID = getDeviceUniqueId(this);
                    editor = sharedPreferences.edit();
                    maclancard = "02:00:00:00";
                    RealmUtils.setDeviceId(deviceid);
                    RealmUtils.setDeviceUniqueId(getDeviceUniqueId(this));
                    RealmUtils.setWifiId(maclancard);

                    // Marks in "counterone" that the welcome step has been passed.
                    editor.putString("showelcome", "preset");
                    editor.commit();
                    notpermitted = "1";
                    // Finishing and starting a fresh SignIn reruns onCreate with welcomed true and
                    // permissions granted, so next() reaches the device check.
                    finish();
                    startActivity(new Intent(SignIn.this, SignIn.class));
                } else {

                    notpermitted = "0";
                    if (Build.VERSION.SDK_INT >= 21) {
                        // From API 21, finishAndRemoveTask also drops the task from recents; older
                        // versions only finish.
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                }

        }


    }

    private void Validate_Version() {

        Log.e("version", "Getting versions");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                EndPoints.CONFIRM_APPVESION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        dismissDialog();
                        System.out.println("GETTTING ES" + response);

                        // "success" means the server accepts version 21; any other reply goes to
                        // AppUtils.oldVersion with the dialog already closed.
                        if (response.equalsIgnoreCase("success")) {
                            dismissDialog();
                            boolean LoggedOut = RealmUtils.loggedOut();
                            boolean showlock = RealmUtils.isPassCodeSet();
                            String role = RealmUtils.getUserRole();
                            String verstatus = RealmUtils.isEmailVerified();
                            Log.e("Status", verstatus);

                            // Verified users are routed by state: logged out with a passcode goes
                            // to selector. Logged in with a passcode goes to Dashboard for the
                            // "Credit Manager" role and to Home otherwise. Without a passcode no
                            // screen opens and the sign-in form stays.
                            if (verstatus.equalsIgnoreCase("1")) {
                                if (LoggedOut && showlock) {

                                    Intent intent = new Intent(SignIn.this, selector.class);
                                    startActivity(intent);
                                    finish();
                                    dismissDialog();
                                } else if (!LoggedOut && showlock) {
                                    if (role.equalsIgnoreCase("Credit Manager")) {
                                        Intent intent = new Intent(SignIn.this, Dashboard.class);
                                        startActivity(intent);
                                        dismissDialog();
                                        finish();
                                    } else {
                                        Intent intent = new Intent(SignIn.this, Home.class);
                                        startActivity(intent);
                                        dismissDialog();
                                        finish();
                                    }

                                }
                            } else {
                                dismissDialog();
                                finish();
                                Intent intent = new Intent(SignIn.this, EmailActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so back from
                                // EmailActivity cannot return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        } else {

                            AppUtils.oldVersion(SignIn.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        dismissDialog();
                        App.postError(error);
                        if (networkResponse != null && networkResponse.data != null) {
                            System.out.println("Error " + networkResponse.data.toString());


                        } else {
                            String errorMessage = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorMessage)) {

                                System.out.println("Error --->" + errorMessage);
                            }

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("appversion", String.valueOf(21));
                // The uniqid comes from the value getInfor2 stored in RealmUtils, not from the
                // field.
                params.put("uniqid", RealmUtils.getDeviceUniqueId());

                return params;
            }
        };

        RequestQueue requestQueue = App.requestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    public void showDialog() {
        // Does nothing once finish() has been called, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) pDialog.show();
        }
    }

    public void dismissDialog() {
        // Skips only when the activity is both destroyed and finishing. From onDestroy on a normal
        // finish nothing is dismissed; on a destroy that is not finishing the dialog is closed.
        if (!destroyed || !isFinishing()) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }



    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the dismissDialog call below sees it.
        destroyed = true;
        super.onDestroy();
        dismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void handleLogin(View view) {

        String phoneText= ui_login_email.getText().toString();
        String pass= ui_login_password.getText().toString();
        // Only the first empty field gets an error, with the phone number checked before the PIN.
        if(phoneText.isEmpty()){
            ui_login_email.setError("Enter Phone Number");
            ui_login_email.requestFocus();

        }
        else if(pass.isEmpty()){
            ui_login_password.setError("Enter your Pin");
            ui_login_password.requestFocus();

        }else {
            checkUserLogin(phoneText,pass);
            Log.e(TAG, "Phone=" + phoneText);
        }



    }

    private void checkUserLogin(String username, final String password) {
        showDialog();

        String url = EndPoints.USERNAME_CHECKER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        System.out.println("GETTTING ES" + response);
                        Log.e(TAG, "GETTTING ES" + response);
                        // "error" in any case means bad credentials. "[]" is a generic failure.
                        // Anything else is parsed as a JSON array whose first object holds the
                        // staff record.
                        if(!response.equalsIgnoreCase("error")) {
                            if(response.equalsIgnoreCase("[]") ) {
                                Toast.makeText(SignIn.this,"Error Encountered", Toast.LENGTH_SHORT).show();

                            }else {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // A non-array or empty-array body throws JSONException, which
                                    // the catch below turns into a toast.
                                    JSONObject staffObj = jsonArray.getJSONObject(0);
                                    String hrcode = staffObj.getString("HrCode");
                                    String role = staffObj.getString("Role");
                                    String name = staffObj.getString("Name");
                                    String phone = staffObj.getString("Phone");
                                    String mail = staffObj.getString("Email");
                                    RealmUtilsThird.setCode(hrcode);
                                    RealmUtilsThird.setRole(role);
                                    RealmUtilsThird.setPhoneNumber(phone);
                                    RealmUtilsThird.setFullName(name);
                                    RealmUtilsThird.setEmail(mail);
                                    RealmUtilsThird.setSignedIn(true);
                                    RealmUtils.setLoggedIn(true);
                                    RealmUtils.setPassCode(true);
                                    RealmUtils.setRole(role);
                                     // The entered PIN becomes the app-lock passcode, so the same
                                     // PIN unlocks the app later.
                                     LockManager.getInstance().getAppLock().setPasscode(password);
                                    RealmUtils.setPassCode(true);

                                    // The relaunch reruns onCreate, so the start-up flow runs
                                    // again with the newly stored state.
                                    finish();
                                    Intent intent = new Intent(SignIn.this, SignIn.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(SignIn.this,"Error Encountered", Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                        else{
                            Toast.makeText(SignIn.this,"Invalid Credentials", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        dismissDialog();
                        App.postError(error);
                        if (networkResponse != null && networkResponse.data != null) {
                            System.out.println("Error " + networkResponse.data.toString());
                            Log.e(TAG,"Error" + networkResponse);
                        }
                        else {
                            String errorMessage = error.getClass().getSimpleName();
                            if (!TextUtils.isEmpty(errorMessage)) {

                                System.out.println("Error --->" + errorMessage);
                                Log.e(TAG,"Error" + networkResponse);
                            }

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("phone", username);
                params.put("password",  password);
                // Device and Wi-Fi ids come from what earlier steps stored in RealmUtils; the
                // unique id is read fresh.
                params.put("deviceid", RealmUtils.getDeviceId());
                params.put("wifi", RealmUtils.getWifiId());
                params.put("uniqid", getDeviceUniqueId(SignIn.this));
                params.put("appversion", String.valueOf(21));
                // The PIN is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("password");
                Log.e(TAG, "params" + loggedParams);

                return params;
            }
        };

        RequestQueue requestQueue = App.requestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


}
