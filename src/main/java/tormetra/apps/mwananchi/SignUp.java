/*
 * Drives the sign-up form: handleRegister copies the views into fields and validates them, one at
 * a time, in a fixed order. If every check passes, REQUEST_PERMISSION asks for the wifi and phone
 * state permissions. Once phone state is granted, it saves device ids to RealmUtils. With internet
 * on and a long enough phone number, Register_User posts the form with Volley. The form values and
 * the saved ids are read later, when the request's getParams runs and when the success handler
 * saves the user and opens email verification. handleDate sets the birth-date field through its
 * own dialog.
 */
package tormetra.apps.mwananchi;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tormetra.apps.mwananchi.email.EmailActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.popup.PopActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class SignUp extends AppCompatActivity {

    /**
     * showDialog creates a new dialog on each call, so dismissDialog can only close the most
     * recent one.
     */
    ProgressDialog pDialog;
    EditText edt_phone, edt_fname, edt_surname, edt_idNo, edt_pin, edt_confirmpin, edt_email, edt_invite;
    /**
     * Snapshot of the form taken in handleRegister; getParams and the success handler read these
     * fields, not the views, and msimu is replaced by its stripped form just before sending.
     */
    String msimu, fname, lname, idno, upin, confirm_pin, email, invitecode;
    MaterialButton btn_submit;
    Spinner spn_gender;
    EditText txtDateOfBirth;
    DatePickerDialog datePickerDialog;
    /**
     * Filled from the current date in onCreate, with month zero-based as Calendar returns it;
     * best_year is year minus no_of_years_past, so a current year Y gives Y - 18.
     */
    int day, month, year, best_year;
    CheckBox chkTerms;
    TextView termsandconditions;
    /**
     * dateofkuzaliwa holds the dialog's pending choice as dd/MM/yyyy and reaches txtDateOfBirth
     * only when OK is pressed; maclancard is set by get_WIFI_DATA and stored by next() as the wifi
     * id.
     */
    String maclancard, wifiid, dateofkuzaliwa = "";
    int no_of_years_past = 18;
    String MaDtts;
    String deviceid, uniqueid;
    /**
     * Caches the last value read by getDeviceUniqueId.
     */
    String device_unique_id = "";
    /**
     * Request codes passed to requestPermissions; get_PHONE_STATE_DATA uses a separate code, 1234,
     * through AppUtils.
     */
    private static final int TAG_CODE_PERMISSION_READ_PHONE_STATE = 2002;
    private static final int TAG_CODE_PERMISSION_WIFI_STATE = 1001;
    String gGender, Madvd, all;
    DeviceDetails dvd;
    /**
     * onCreate sets a dd-MM-yyyy pattern, but handleDate and its listener replace it with
     * dd/MM/yyyy before formatting, so the date of birth sent is slash-separated.
     */
    private SimpleDateFormat dateFormatter;
    Toolbar toolbar;
    /**
     * Set in onDestroy and read by dismissDialog.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        toolbar = (Toolbar) findViewById(R.id.toolbarSN);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initialize Views
        txtDateOfBirth = findViewById(R.id.txtDateOfBirth);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_fname = (EditText) findViewById(R.id.edt_fname);
        edt_surname = (EditText) findViewById(R.id.edt_surname);
        edt_email = findViewById(R.id.edt_email);
        edt_invite = findViewById(R.id.edt_invite);
        edt_idNo = (EditText) findViewById(R.id.edt_idNo);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        edt_confirmpin = (EditText) findViewById(R.id.edt_confirmpin);
        spn_gender = (Spinner) findViewById(R.id.spn_gender);

        btn_submit = (MaterialButton) findViewById(R.id.btn_submit);
        chkTerms = (CheckBox) findViewById(R.id.chkTerms);
        termsandconditions = (TextView) findViewById(R.id.termsandconditions);
        // Html.fromHtml turns the <u> tags into underlined spans; a tap anywhere on the text opens
        // the terms through AppUtils.
        termsandconditions.setText(Html.fromHtml("to comply with the supplemental <u>Terms</u> and " +
                "<u>Conditions</u> set forth in this Agreement."));
        termsandconditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.terms(SignUp.this);
            }
        });

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        //Prevent Keyboard From Appearing
        txtDateOfBirth.setKeyListener(null);

        //Prevent EditText Field From Blinking
        txtDateOfBirth.setCursorVisible(false);

        //Date Picker
        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        best_year = year - no_of_years_past;
    }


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
     * Shows the custom birth-date dialog. OK copies dateofkuzaliwa: the date the picker opens on,
     * or the one it was moved to.
     */
    public void handleDate(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.mcalendar);
        final DatePicker dPicker = (DatePicker) dialog.findViewById(R.id.dpDate);
        final Button okButton = (Button) dialog.findViewById(R.id.dbirthOk);
        Button cancelButton = (Button) dialog.findViewById(R.id.dbirthCancel);
        final TextView selected = (TextView) dialog.findViewById(R.id.SelctDate);
        // Today minus 18 years serves as both the picker's start date and its maximum, so no later
        // birth date can be chosen; presetting dateofkuzaliwa means OK works even if the picker is
        // never moved.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.add(Calendar.YEAR, -18);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dateofkuzaliwa = dateFormatter.format(today.getTime());

        // setMaxDate takes epoch milliseconds, hence the Date is unwrapped with a second
        // getTime().
        dPicker.setMaxDate(today.getTime().getTime());
        dPicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                today.get(Calendar.DAY_OF_WEEK);
                dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                Calendar newDate = Calendar.getInstance();
                // i, i1 and i2 are year, zero-based month and day, as both DatePicker and
                // Calendar.set use them; picking 5 March gives i1 = 2 and the text "05/03/" plus
                // the year.
                newDate.set(i, i1, i2);

                dateofkuzaliwa = dateFormatter.format(newDate.getTime());
                selected.setText("Currently selected:  " + dateFormatter.format(newDate.getTime()));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only OK writes the field; Cancel keeps whatever date was there before.
                txtDateOfBirth.setText(dateofkuzaliwa);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stops at the first failing check, marking that field or showing a toast; REQUEST_PERMISSION
     * is reached only when every check passes and the terms box is ticked.
     */
    public void handleRegister(View view) {
        fname = edt_fname.getText().toString().trim();
        lname = edt_surname.getText().toString().trim();
        idno = edt_idNo.getText().toString().trim();
        upin = edt_pin.getText().toString().trim();
        confirm_pin = edt_confirmpin.getText().toString().trim();
        gGender = spn_gender.getSelectedItem().toString();
        MaDtts = txtDateOfBirth.getText().toString();
        msimu = edt_phone.getText().toString().trim();
        email = edt_email.getText().toString().trim();
        invitecode = edt_invite.getText().toString().trim();

        //CHECK VALIDITY
        if (edt_phone.getText().toString().equalsIgnoreCase("")) {
            App.showToast(getApplicationContext(), "Enter your phone number.");
            edt_phone.requestFocus();
            return;
        } else if (fname.equalsIgnoreCase("")) {
            edt_fname.setError("Kindly enter your First Name");
            edt_fname.requestFocus();
            return;
        } else if (lname.equalsIgnoreCase("")) {
            edt_surname.setError("Kindly enter your Last Name");
            edt_surname.requestFocus();
            return;
        } else if (email.isEmpty()) {
            edt_email.setError("Kindly enter your Email Address");
            edt_email.requestFocus();
            return;
        } else if(!validEmail(email)){
            edt_email.setError("Kindly enter Valid Email Address");
            edt_email.requestFocus();
            return;
        } else if (idno.isEmpty()) {
            edt_idNo.setError("Kindly enter your National ID number");
            edt_idNo.requestFocus();
            return;
        } else if (MaDtts.equalsIgnoreCase("")) {
            txtDateOfBirth.setError("You have not entered your date of birth.");
            txtDateOfBirth.requestFocus();
            return;
        }
        // An empty invite field sends "0000" as the invitecode.
        if (edt_invite.getText().toString().isEmpty()) {
            invitecode="0000";
        }
        if (upin.isEmpty()) {
            edt_pin.setError("Kindly enter your Security Pin");
            edt_pin.requestFocus();
            return;
        }
        // The PIN and its confirmation are compared ignoring case, so any difference in characters
        // stops here.
        if (!upin.equalsIgnoreCase(confirm_pin) ){
            edt_confirmpin.setError("Pin does not match");
            edt_confirmpin.requestFocus();
            return;
        }else if (!chkTerms.isChecked()) {
            App.showToast(getApplicationContext(), "You need to agree to terms and conditions");
        } else {
            REQUEST_PERMISSION();
        }
    }

    /**
     * Asks for wifi permission, then phone state permission, then calls get_PHONE_STATE_DATA. When
     * phone state is already granted, FetchPhoneStatePermission also reaches get_PHONE_STATE_DATA,
     * so next() runs twice and stores the same values.
     */
    private void REQUEST_PERMISSION() {

        FetchWIFIPermission();
        FetchPhoneStatePermission();
        get_PHONE_STATE_DATA();

        // Device ids stay unset until the phone state permission has been granted
        if (deviceid == null || uniqueid == null || deviceid.equalsIgnoreCase("") || uniqueid.equalsIgnoreCase("")) {
            return;
        } else {
            //CHECK INTERNET
            if (AppUtils.isInternetConnected(SignUp.this)) {
                // Length is measured before stripping: "0712345678" (10 chars) is rejected,
                // "254712345678" (12) passes, and "+254712345678" (13) passes, then becomes
                // "254712345678".
                if (msimu.length() <= 10){
                    Toast.makeText(this, "Check Your Phone Number",Toast.LENGTH_SHORT).show();
                } else {
                    //Remove special chars in phone number
                    msimu = removeFunny(msimu);
                    Register_User();
                }

            } else {
                AppUtils.noInternet(SignUp.this, "An active internet connection is required to sign up", false);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; it stays until a response or error
     * calls dismissDialog.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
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
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Shows the progress dialog and queues a form POST. On success it saves the user and opens
     * email verification. Any other response text is shown to the user. A network error is passed
     * to App.postError.
     */
    private void Register_User() {
        showDialog();
        Log.e("URL is ->", EndPoints.REGISTER_URL);

        StringRequest sr = new StringRequest(Request.Method.POST, EndPoints.REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response is ->", response);
                        dismissDialog();

                        // Only the exact text "Success", in any case, counts as registered; every
                        // other body is treated as a message.
                        if (response.equalsIgnoreCase("Success")) {

                            Log.e("Response is ->", response);

                            App.showToast(getBaseContext(),
                                    "You have been successfully registered. Kindly proceed to verification");

                            RealmUtils.Email(email);
                            RealmUtils.setPhoneNumber(msimu);
                            RealmUtils.setFullName(fname + " " + lname);
                            // The lock library's passcode becomes the sign-up PIN, and RealmUtils
                            // records that a passcode is set.
                            LockManager.getInstance().getAppLock().setPasscode(upin);
                            RealmUtils.setPassCode(true);

                            Intent k_invest = new Intent(SignUp.this, EmailActivity.class);
                            // CLEAR_TOP plus finish takes sign-up off the back stack, so back from
                            // verification does not return here.
                            k_invest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(k_invest);
                            finish();
                        } else {
                            Log.e("Error with Response->", response);
                            // The pdoexception text is checked first, so a body containing it
                            // shows only the generic oops message.
                            if (response.contains(getString(R.string.pdoexception))) {
                                App.showToast(SignUp.this, getString(R.string.oops));
                            } else {
                                Log.e("Response is ->", response);
                                if (response.contains("Sorry! The service is currently available for existing clients only")){
                                    showPopUp(response);
                                }else{
                                    App.showToast(SignUp.this, response);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        App.postError(error);
                        Log.e("Error", "Error=>" + error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("fname", fname);
                param.put("lname", lname);
                param.put("idno", idno);
                param.put("dob", MaDtts);
                Log.e("Signup", "getParams: mpesa line is " + msimu);
                param.put("mpesano", msimu);
                param.put("pin", upin);
                param.put("password","test");
                param.put("gender", gGender);
                param.put("location","test2");
                param.put("deviceid", RealmUtils.getDeviceId());
                param.put("uniqueid", RealmUtils.getDeviceUniqueId());
                param.put("wifiid", RealmUtils.getWifiId());
                param.put("devicename", Madvd);
                param.put("email", email);
                Log.e("Sign", "getParams: account number is 000000");
                param.put("accountno", "000000");
                param.put("code",getString(R.string.onbordcode));
                param.put("invitecode", invitecode);

                return param;
            }
        };

        // Each submit clears the app queue's cache, and the request is not cached.
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(sr);
        sr.setShouldCache(false);
        // Each attempt waits up to 50000 ms, about 50 seconds, with Volley's default retry count
        // and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Passes the server text to PopActivity under the extra "response"; sign-up stays open beneath
     * it.
     */
    private void showPopUp(String response) {
        Intent intent = new Intent(SignUp.this, PopActivity.class);
        intent.putExtra("response", response);
        startActivity(intent);
        overridePendingTransition(R.anim.open_next, R.anim.close_next);
    }


    /**
     * get_WIFI_DATA runs first so maclancard is set before next() stores it; without the
     * permission it only asks, and the device ids stay unset for this submit.
     */
    private void get_PHONE_STATE_DATA() {

        get_WIFI_DATA();

        int permissionCheck = ActivityCompat.checkSelfPermission(SignUp.this, Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            AppUtils.requestPermission(Manifest.permission.READ_PHONE_STATE, SignUp.this, 1234);
        } else {
            next();
        }
    }

    /**
     * deviceid and uniqueid are both read from ANDROID_ID; the values saved to RealmUtils are what
     * getParams sends.
     */
    private void next() {
        deviceid = getDeviceUniqueId(this);
        uniqueid = getDeviceUniqueId(this);
        dvd = new DeviceDetails();
        Madvd = DeviceDetails.getDeviceName();

        RealmUtils.setDeviceId(deviceid);
        RealmUtils.setDeviceUniqueId(getDeviceUniqueId(this));
        RealmUtils.setWifiId(maclancard);

        all = "IMEI " + deviceid + " UNIQUE ID " + getDeviceUniqueId(this) + " WIFI " + maclancard;
        Log.d("data", all);
    }


    /**
     * Reads Settings.Secure.ANDROID_ID, keeps it in device_unique_id and returns it.
     */
    public String getDeviceUniqueId(Activity activity) {
        device_unique_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return device_unique_id;
    }

    /**
     * When already granted this calls get_PHONE_STATE_DATA itself; otherwise it asks with code
     * 2002.
     */
    private void FetchPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            get_PHONE_STATE_DATA();
        } else {
            ActivityCompat.requestPermissions(SignUp.this, new String[]{Manifest.permission.READ_PHONE_STATE}, TAG_CODE_PERMISSION_READ_PHONE_STATE);
        }
    }

    private void FetchWIFIPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            get_WIFI_DATA();
        } else {
            ActivityCompat.requestPermissions(SignUp.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, TAG_CODE_PERMISSION_WIFI_STATE);
        }
    }

    /**
     * Assigns the same fixed string to both wifi fields; no permission result or hardware value is
     * read here.
     */
    private void get_WIFI_DATA() {
        maclancard = "02:00:00:00:00:00:";
        wifiid = "02:00:00:00:00:00:";
    }

    /**
     * Drops each listed punctuation mark but keeps spaces and hyphens, so "+(254)712345678"
     * becomes "254712345678".
     */
    private String removeFunny(String strword) {
        return strword.replaceAll("[|?*(),#<\";:>+\\[\\]/']", "");
    }

    private boolean validEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


}
