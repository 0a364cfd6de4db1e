/*
 * Shows the signed-in third-party account from Realm and lets the user retake the profile photo.
 * loadAccount reads the AccountThird record, closes the screen if it has no name, and registers a
 * change listener so setData runs again whenever the record changes. The photo button opens
 * FaceActivity only when a front camera exists. A successful capture reloads the profile image
 * into its view with Glide and posts the image URL to the profile update endpoint with Volley. The
 * same loadImage path also serves the front and back ID images, chosen by its flags.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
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
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.realm.RealmChangeListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.thirdparty.models.AccountThird;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.GlideApp;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class MyAccount extends AppCompatActivity {

    private static final String TAG = MyAccount.class.getSimpleName();
    TextView emailTv, idTv, inviteCodeTv, limitTv, phoneTv;
    ImageView profile;
    FloatingActionButton editImage;
    private AccountThird account;
    JSONArray center = null;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    Spinner Gender, Church;
    SharedPreferences.Editor editor;
    ImageView id, id2;
    SharedPreferences sharedPreferences;
    AppCompatButton Submit, Edit;
    LinearLayout linearLayoutID, linearLayoutLabels;
    TextView nameTv;
    Button changeDate;
    int month;
    String dob, genders, emails, pass, cpass, IDInum, questanswer, quest, idpp;
    DatePickerDialog datePickerDialog;
    ProgressDialog pDialog;
    MaterialButton payBtn, idBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_third);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameTv = findViewById(R.id.tv_name);
        emailTv = findViewById(R.id.tv_email);
        phoneTv = findViewById(R.id.tv_mpesa);
        inviteCodeTv = findViewById(R.id.tv_inviteCode);
        limitTv = findViewById(R.id.tv_loan_limit);
        profile = findViewById(R.id.profileImageView);
        editImage = findViewById(R.id.ibProfile);
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One CameraInfo is reused for every index, since getCameraInfo overwrites its
                // fields on each call.
                Camera.CameraInfo info=new Camera.CameraInfo();

                boolean hasUsableCamera=false;

                // Any front camera enables the capture screen.
                for (int i=0;i< Camera.getNumberOfCameras();i++) {
                    Camera.getCameraInfo(i,info);

                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        hasUsableCamera=true;
                    }
                }
                if (hasUsableCamera) {
                    Intent i = new Intent(MyAccount.this , FaceActivity.class);
                    // Request code 1234 is matched in onActivityResult, which reloads and uploads
                    // the profile photo.
                    startActivityForResult(i,1234);
                } else {
                    AppUtils.noFrontCamera(MyAccount.this);
                }

            }
        });

        loadAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the face capture result and 1235 an ID capture result; a result other than
        // RESULT_OK changes nothing. For 1235, the flag from BackCameraActivity chooses between
        // the back and the front ID image.
        if(requestCode==1234){
            if(resultCode==RESULT_OK){
                loadImage(true, true, false);
            }
        } else if(requestCode==1235){
            if(resultCode==RESULT_OK){
                loadImage(false, true, BackCameraActivity.NA_ID_BACK);
            }
        }
    }

    /**
     * isPROF selects the profile image and takes priority over isIDBack. With isPROF false,
     * isIDBack picks the back ID URL, and otherwise the front one is used. uploadToBackend decides
     * whether the chosen URL is also posted.
     */
    private void loadImage(boolean isPROF , boolean uploadToBackend, boolean isIDBack) {
        String resourceURL = "";
        if(isPROF){
            resourceURL = account.getProfileURL();
        } else if(isIDBack){
            resourceURL = account.getIdBackURL();
        }else {
            resourceURL = account.getIdFrontURL();
        }

        // A null URL becomes an empty string, so Glide gets a string and the upload below is
        // skipped.
        String url = resourceURL == null? "" : resourceURL;
        Log.e(TAG, "loadImage: url is " + url);

        GlideApp.with(this)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .load(url)
                .placeholder(isPROF ? R.drawable.profile :  url.isEmpty() ? R.drawable.missing : R.drawable.id2)
                .into(isPROF ? profile : isIDBack ? id2 : id);
        if(!url.isEmpty() &&  uploadToBackend){
            StringRequest postRequest = new StringRequest(Request.Method.POST, EndPoints.PROF_UPDATE_URL,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.d("Full Response is ->", response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            if(pDialog != null && pDialog.isShowing()){
                                pDialog.dismiss();
                            }
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {
                    // Every request carries all three photo keys, with only the chosen one holding
                    // the URL and the others empty, plus the account phone. For example, a back ID
                    // sends idphotoback=url, idphoto="" and photo="".
                    Map<String, String>  params = new HashMap<>();
                    if(isPROF){
                        params.put("photo", url);
                        params.put("idphoto", "");
                        params.put("idphotoback", "");
                    }else{
                        if(isIDBack){
                            params.put("idphotoback", url);
                            params.put("idphoto", "");
                            params.put("photo", "");
                        }else{
                            params.put("idphoto", url);
                            params.put("idphotoback", "");
                            params.put("photo", "");
                        }
                        params.put("photo", "");
                    }

                    params.put("phone" ,account.getPhone());
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // Each upload creates a fresh queue and clears its cache before the request is added.
            requestQueue.getCache().clear();
            requestQueue.add(postRequest);
            postRequest.setShouldCache(false);
            // Sets a 50000 ms timeout with Volley's default retry count and backoff multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

    }
    private void loadAccount() {
        account = RealmUtilsThird.getAccountThird();
        // A record without a name is treated as having no account: a toast is shown, then finish.
        // The return keeps the change listener from being registered.
        if(account.getName() == null){
            App.showToast(this,"Oops! An error occurred retrieving your account, please try again later.");
            finish();
            return;
        }
        // Realm calls this when the stored account changes, so a new profile URL shows without
        // reopening the screen.
        account.addChangeListener(new RealmChangeListener<AccountThird>() {
            @Override
            public void onChange(AccountThird accountThird) {
                account = accountThird;
                setData();
            }
        });
        setData();
    }

    private void setData() {
        // The text fields come from RealmUtilsThird getters rather than from the account field.
        // The invite code view shows the same code sent with requests, and the loan limit view
        // shows the role.
        nameTv.setText(RealmUtilsThird.getFullName());
        emailTv.setText(RealmUtilsThird.getEmail());
        phoneTv.setText(RealmUtilsThird.getPhoneNumber());
        limitTv.setText(RealmUtilsThird.getRole());
        inviteCodeTv.setText(RealmUtilsThird.getCode());
        // Redraws only the profile image and passes false for upload, so calls from the change
        // listener never post the photo again.
        loadImage(true, false,false);
    }

    public void handleUpdate(View view){
    }

}
