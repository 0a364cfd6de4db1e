/*
 * Shows the signed-in member's account (name, contact, status, shares, contribution and loan
 * limit) with a profile photo and front and back ID images, and lets the member retake these
 * photos. The account is read from Realm and drawn right away, then refreshed from the server by
 * phone number. Writing the server copy back to Realm fires a change listener, which redraws the
 * screen. Camera screens return through request codes 1234 (profile) and 1235 (ID side). After a
 * photo is taken, loadImage re-reads the stored URL and posts it to the profile update endpoint.
 */
package tormetra.apps.mwananchi;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmChangeListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import tormetra.apps.mwananchi.camera.BackCameraActivity;
import tormetra.apps.mwananchi.camera.FaceActivity;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.models.Account;
import tormetra.apps.mwananchi.thirdparty.utilities.GlideApp;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class MyAccount extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MyAccount.class.getSimpleName();
    TextView nameTv,emailTv,statusTv,phoneTv,idTv,sharesTv,
            contributionTv,limitTv,labelTv;
    MaterialButton payBtn,idBtn;
    FloatingActionButton editImage,editId,editId2;
    LinearLayout linearLayoutID,linearLayoutLabels;
    ImageView profile,id,id2;
    Context context;
    Button changeDate;
    SharedPreferences prefone;
    SharedPreferences.Editor editor;
    String idpp,genders,emails,dob,IDInum,cpass,pass,quest,questanswer;
    ProgressDialog pDialog;
    /**
     * Realm-managed record behind every field on screen; the change listener swaps in the updated
     * instance, and setData and loadImage read from it.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_account);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        // The dialog stays up until setData finishes its first fill, or until a photo upload
        // fails.
        showDialog();

        prefone = getSharedPreferences("counterone", Context.MODE_PRIVATE);
        editor = prefone.edit();


        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        nameTv = findViewById(R.id.tv_name);
        emailTv = findViewById(R.id.tv_email);
        statusTv = findViewById(R.id.tv_status);
        phoneTv = findViewById(R.id.tv_mpesa);
        idTv = findViewById(R.id.tv_id);
        sharesTv = findViewById(R.id.tv_shares);
        contributionTv = findViewById(R.id.tv_shares_contribution);
        limitTv = findViewById(R.id.tv_loan_limit);
        labelTv = findViewById(R.id.tv_activate);
        payBtn = findViewById(R.id.btn_pay);
        profile = findViewById(R.id.profileImageView);
        id = findViewById(R.id.ivID);
        id2 = findViewById(R.id.ivID2);
        editImage = findViewById(R.id.ibProfile);
        idBtn = findViewById(R.id.btn_ID_upload);
        editId = findViewById(R.id.fabChangeID);
        editId2 = findViewById(R.id.fabChangeID2);
        linearLayoutID = findViewById(R.id.ll_ID);
        linearLayoutLabels = findViewById(R.id.ll_labels);

        // The profile photo needs a front camera; without one, the member is told so through
        // AppUtils instead of opening the camera screen.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile photo is taken with the front camera, so check that one exists
                Camera.CameraInfo info = new Camera.CameraInfo();
                boolean isFrontCam = false;
                // Every camera is checked, and one front-facing camera is enough to set the flag.
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        isFrontCam = true;
                    }
                }

                if (isFrontCam) {
                    Intent intent = new Intent(MyAccount.this, FaceActivity.class);
                    // onActivityResult treats code 1234 as the profile photo.
                    startActivityForResult(intent, 1234);
                } else {
                    AppUtils.noFrontCamera(MyAccount.this);
                }
            }
        });

        // These three ID controls share the onClick handler at the bottom, which picks the ID
        // side.
        editId.setOnClickListener(MyAccount.this);
        editId2.setOnClickListener(MyAccount.this);
        idBtn.setOnClickListener(MyAccount.this);

        // Runs last because setData writes into the views bound above.
        loadAccount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The swipe animation is applied after super.onBackPressed() starts closing the screen.
        Animatoo.animateSwipeRight(context);
    }

    /**
     * Loads the stored account, draws it, then asks the server for a fresh copy keyed by phone
     * number. The server copy is never drawn directly: it is written to Realm, and the listener
     * redraws. A missing account or phone closes the screen with a toast.
     */
    private void loadAccount() {
        account = RealmUtils.getAccount();

        if (account == null) {
            App.showToast(this, "Oops! An error occurred retrieving your account, please try again later.");
            finish();
            return;
        }

        // Fires whenever Realm commits a change to this account, including the write from
        // RealmUtils.updateAccount below.
        account.addChangeListener(new RealmChangeListener<Account>() {
            @Override
            public void onChange(Account account) {
                MyAccount.this.account = account;
                setData();
            }
        });

        // Draws the stored copy at once so the screen is filled while the request runs.
        setData();

        Log.e(TAG, "loadAccount: NUMBER IS " +account.getPhone());

        // The phone number is the final part of the account URL, so there is nothing to request
        // without it.
        if (account.getPhone() == null || account.getPhone().isEmpty()) {
            App.showToast(this, "Oops! An error occurred retrieving your account, please try again later.");
            finish();
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    EndPoints.ACCOUNT_URL + account.getPhone(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("MyAccount ->", response);
                            // Skips empty bodies, "[]" (no matching record) and bodies containing
                            // the app's database error text. Any of these leaves the stored
                            // account on screen.
                            if (!response.isEmpty() && !response.equalsIgnoreCase("[]") && !response.contains(getString(R.string.pdoexception))) {
                                Type type = new TypeToken<List<Account>>(){}.getType();
                                try {
                                    List<Account> accounts = new Gson().fromJson(response, type);
                                    // Only the first account in the list is kept.
                                    RealmUtils.updateAccount(accounts.get(0));
                                } catch (JsonSyntaxException e) {
                                    // A body that is no account list, such as an error page, leaves
                                    // the stored account shown.
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Network failures are ignored, and the stored data stays shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };

            RequestQueue rQueue = App.requestQueue();
            // The queue cache is cleared so a stale response cannot be served.
            rQueue.getCache().clear();
            rQueue.add(stringRequest);
            //Disable Cache
            stringRequest.setShouldCache(false);
            // Allows up to 50000 ms per attempt, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    /**
     * Copies each account field into its view and reloads all three images. It runs on the first
     * load and on every Realm change.
     */
    private void setData() {
        nameTv.setText(account.getName());
        emailTv.setText(account.getEmail());
        statusTv.setText(account.getStatus());
        phoneTv.setText(account.getPhone());
        idTv.setText(account.getIdNumber());
        sharesTv.setText(account.getTotalshares());
        contributionTv.setText(account.getShareContibution());
        limitTv.setText(account.getLoanLimit());

        // Loads the profile, ID front and ID back images in turn. isFromCamera is false, so no
        // upload is sent.
        loadImage(true, false, false);
        loadImage(false, false, false);
        loadImage(false, false, true);

        dismissDialog();
    }

    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera, change nothing.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            loadImage(true, true, false);
        } else if (requestCode == 1235 && resultCode == RESULT_OK) {
            // The static NA_ID_BACK flag was set in onClick before launching, so it still tells
            // which ID side was just captured.
            loadImage(false, true, BackCameraActivity.NA_ID_BACK);
        }
    }

    /**
     * Chooses the account URL for the requested image, shows it, and updates the ID controls.
     * After a camera capture, it also posts that URL to the server. Worked example: isProfile
     * false, isBack true, URL "u" loads into id2 and sends idphotoback "u", idphoto "", photo ""
     * plus the phone.
     */
    private void loadImage(boolean isProfile, boolean isFromCamera, boolean isBack) {
        String url;
        if (isProfile) {
            url = account.getProfileURL();
        } else {
            if (isBack) {
                url = account.getIdBackURL();
            } else {
                url = account.getIdFrontURL();
            }
        }
        // A null URL becomes "" so the emptiness checks below and the Glide load see a string.
        String finalUrl = url == null ? "" : url;

        Log.e(TAG, "loadImage: url is " + finalUrl);

        GlideApp.with(MyAccount.this)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .load(finalUrl)
                .placeholder(isProfile ? R.drawable.profile : finalUrl.isEmpty() ? R.drawable.missing : R.drawable.id2)
                .into(isProfile ? profile : isBack ? id2 : id);

        // An ID URL reveals the ID images, their labels and both change buttons, and hides the
        // upload button. A missing one only shows the upload button.
        if (!isProfile && !finalUrl.isEmpty()) {
            linearLayoutID.setVisibility(View.VISIBLE);
            linearLayoutLabels.setVisibility(View.VISIBLE);
            idBtn.setVisibility(View.GONE);
            editId.show();
            editId2.show();
        } else if (!isProfile && finalUrl.isEmpty()) {
            idBtn.setVisibility(View.VISIBLE);
        }

        // Sent only after a camera result, and only if the account already holds a URL for that
        // image.
        if (!finalUrl.isEmpty() && isFromCamera) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    EndPoints.PROF_UPDATE_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Full Response is ->", response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Closes the dialog on failure so the screen does not stay blocked. A
                            // successful response is only logged.
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The server receives all three photo keys on every call; only the one being
                    // updated carries the URL.
                    if (isProfile) {
                        params.put("photo", finalUrl);
                        params.put("idphoto", "");
                        params.put("idphotoback", "");
                    } else {
                        if (isBack) {
                            params.put("idphotoback", finalUrl);
                            params.put("idphoto", "");
                            params.put("photo", "");
                        } else {
                            params.put("idphoto", finalUrl);
                            params.put("idphotoback", "");
                            params.put("photo", "");
                        }

                        params.put("photo", "");
                    }

                    // The stored phone number identifies whose profile is updated.
                    params.put("phone", RealmUtils.getPhoneNumber());

                    return params;
                }
            };

            RequestQueue rQueue = App.requestQueue();
            rQueue.getCache().clear();
            rQueue.add(stringRequest);
            //Disable Cache
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    public void dismissDialog() {
        if(pDialog!=null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen like back, but without the swipe animation.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Realm listeners so account changes after destroy no longer call setData on
        // this closed screen.
        if (account != null) {
            account.removeAllChangeListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    int month;
    DatePickerDialog datePickerDialog;
    Spinner Church, Gender;
    AppCompatButton Submit, Edit;

    JSONArray center = null;

    @Override
    public void onClick(View v) {
        // Both the first change button and the upload button capture the ID front, and the second
        // change button captures the back. The side is passed through the static flag, which
        // onActivityResult reads.
        switch (v.getId()) {
            case R.id.fabChangeID:
            case R.id.btn_ID_upload:
                BackCameraActivity.NA_ID_BACK = false;
                startActivityForResult(new Intent(this,BackCameraActivity.class), 1235);
                break;
            case R.id.fabChangeID2:
                BackCameraActivity.NA_ID_BACK = true;
                startActivityForResult(new Intent(this,BackCameraActivity.class), 1235);
                break;
        }
    }
}
