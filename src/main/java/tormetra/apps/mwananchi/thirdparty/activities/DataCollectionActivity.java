/*
 * Collects a client's personal, employment and location details plus photos, and posts them as one
 * form to a server endpoint. onCreate binds the views, drives a MapView, pre-fills fields from
 * intent extras and loads the HR list into a spinner through getHrs. A location comes back from
 * MapsActivity through onActivityResult with request code 1000, and a photo path arrives there
 * with code 1235. The send button runs onClick, which validates fields in a fixed order and stops
 * at the first failure. It then builds a string map, stores the photos through StorageController,
 * and hands the map to submitData for posting.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.Interfaces.PhotoListener;
import tormetra.apps.mwananchi.thirdparty.adapters.HrAdapter;
import tormetra.apps.mwananchi.thirdparty.adapters.PhotosAdapter;
import tormetra.apps.mwananchi.thirdparty.models.Hr;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.thirdparty.utilities.StorageController;

/**
 * The class serves as its own map callback, so getMapAsync(this) leads to onMapReady. It is also
 * the send button's click listener, so a tap on send runs onClick.
 */
public class DataCollectionActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Key under which the MapView's own state bundle is kept inside the activity's saved state.
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private MapView mMapView;
    /**
     * Null until onMapReady runs, and it is the map that onActivityResult draws the picked
     * location on.
     */
    private GoogleMap mMap;
    /**
     * The one marker on the map. It starts at Nairobi and is removed and replaced each time a new
     * location is picked.
     */
    private Marker marker;
    private MaterialButton sendBtn;
    private EditText firstnameEdt;
    private EditText lastnameEdt;
    private EditText idEdt;
    private EditText occupationEdt;
    EditText et_employeenetSalary;
    EditText et_email;
    private EditText descEdt;
    private EditText locationEdt;
    private LinearLayout linearLayoutEmp;
    private RelativeLayout relativeLayoutHr;
    private TextView tvNoHr;
    /**
     * Picked location, null until MapsActivity returns one. onClick will not submit while it is
     * null, and goToMap passes it back to the picker.
     */
    private LatLng latLng;
    private String locationName;
    /**
     * Set only by the spinner listener that the HR "yes" click attaches, so it stays null until
     * that happens and a row is selected.
     */
    private Hr hr;
    Spinner hrSpinner;
    private RecyclerView recyclerView;
    private PhotosAdapter photosAdapter;
    private RadioButton radioButtonYes;
    private RadioButton radioButtonNo;
    private EditText phoneEdt;
    private EditText employerEdt;
    private EditText companyEdt;
    private EditText employmentYearEdt;
    private EditText salaryEdt;
    private RadioButton rbHryes;
    private RadioButton rbHrno;
    Spinner spn_gender;
    /**
     * Filled on each submit: the selected HR's userid when HR "yes" is checked, or "N/A"
     * otherwise. If "yes" is checked but no HR was selected, it keeps its previous value, which
     * starts as "".
     */
    String hrid = "";
    /**
     * These employment fields are overwritten on each submit with the trimmed inputs when employed
     * is "yes", or with "N/A" when it is not.
     */
    String employerNo = "";
    String salary = "";
    String company = "";
    String employmentYear = "";
    HrAdapter hrAdapter;
    ArrayList<String> stringArrayList;
    /**
     * Set to the net salary text at the start of onClick, then set again by the employment branch,
     * so "N/A" wins when employed is "no".
     */
    String net;

    private static final String TAG = DataCollectionActivity.class.getSimpleName();
    private ApiRepository apiRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_collect_de_tails);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        // setSupportActionBar was just called, so an action bar exists here. The up arrow it
        // enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiRepository = ApiRepository.getInstance();
        // *** IMPORTANT ***
        // MapView requires that the Bundle you pass contain _ONLY_ MapView SDK
        // objects or sub-Bundles.
        Bundle mapViewBundle = null;
        // On a first launch there is no saved state, so the MapView is created with a null bundle.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        stringArrayList = new ArrayList<String>();
        et_email = (EditText)findViewById(R.id.et_email);
        et_employeenetSalary = (EditText)findViewById(R.id.et_employeenetSalary);
        spn_gender = (Spinner)findViewById(R.id.spn_gender);
        mMapView = findViewById(R.id.map);
        sendBtn = findViewById(R.id.send);
        locationEdt = findViewById(R.id.et_location);
        firstnameEdt = findViewById(R.id.et_fn);
        lastnameEdt = findViewById(R.id.et_ln);
        idEdt = findViewById(R.id.et_id);
        occupationEdt = findViewById(R.id.et_occupation);
        descEdt = findViewById(R.id.et_description);
        phoneEdt = findViewById(R.id.et_pn);
        employerEdt = findViewById(R.id.et_employeeNumber);
        companyEdt = findViewById(R.id.et_companyName);
        employmentYearEdt = findViewById(R.id.et_employmentYear);
        salaryEdt = findViewById(R.id.et_employeeSalary);
        tvNoHr = findViewById(R.id.tv_nohr);

        // The MapView needs onCreate with its bundle before getMapAsync. The later lifecycle
        // methods forward every other stage to it.
        mMapView.onCreate(mapViewBundle);
        mMapView.getMapAsync(this);

        // Tapping the map container opens the location picker, the same as tapping the map itself
        // in onMapReady.
        LinearLayout linearLayout = findViewById(R.id.ll_mapview);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMap();
            }
        });

        String userName = RealmUtilsThird.getUserName();

        // The adapter's photos list holds one string per slot. onClick reads it and skips the
        // empty slots.
        photosAdapter = new PhotosAdapter(this, userName);
        recyclerView = findViewById(R.id.photos_rv);
        recyclerView.setAdapter(photosAdapter);
        sendBtn.setOnClickListener(this);

        linearLayoutEmp = findViewById(R.id.employee_form);
        // The employment section starts hidden. The two radio buttons only toggle its visibility,
        // while onClick decides by whether radioButtonYes is checked.
        linearLayoutEmp.setVisibility(View.GONE);
        radioButtonYes = findViewById(R.id.rb_empyes);
        radioButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutEmp.setVisibility(View.VISIBLE);
            }
        });

        radioButtonNo = findViewById(R.id.rb_empno);
        radioButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutEmp.setVisibility(View.GONE);
            }
        });

        relativeLayoutHr = findViewById(R.id.rl_spinner);
        // The HR spinner row starts hidden in the same way and is shown by the HR "yes" radio
        // button.
        relativeLayoutHr.setVisibility(View.GONE);
        rbHryes = findViewById(R.id.rb_hryes);
        rbHryes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHr.setVisibility(View.VISIBLE);

                // The listener is attached only on a "yes" click, and each click replaces it.
                // hrSpinner is already assigned by then because onCreate finishes before any
                // click. The position i indexes the shared static HrAdapter.hrs list that getHrs
                // fills.
                hrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        hr = HrAdapter.hrs.get(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });

        rbHrno = findViewById(R.id.rb_hrno);
        rbHrno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHr.setVisibility(View.GONE);
            }
        });

        hrSpinner = findViewById(R.id.hr_spinner);
        // The adapter starts empty, and getHrs fills its shared list when the response arrives.
        hrAdapter = new HrAdapter(this);
        hrSpinner.setAdapter(hrAdapter);
        getHrs();

        // A client opened from Registered comes with the details collected before.
        Bundle client = getIntent().getExtras();
        if (client != null) {
            // The phone extra gets a leading "0". For example, "712345678" shows as "0712345678",
            // which onClick later sends as "254712345678".
            phoneEdt.setText("0" + client.getString("phone"));
            firstnameEdt.setText(client.getString("firstname"));
            lastnameEdt.setText(client.getString("lastname"));
            idEdt.setText(client.getString("idno"));
            occupationEdt.setText(client.getString("jobtitle"));
            salaryEdt.setText(client.getString("grosspay"));
            et_employeenetSalary.setText(client.getString("netpay"));
            companyEdt.setText(client.getString("company"));
            // Looks up the gender extra in the genders array. indexOf gives -1 when the value is
            // absent, and Math.max turns that into 0, the first entry.
            spn_gender.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.genders)).indexOf(client.getString("gender"))));
        }
    }

    /**
     * Posts an empty map to HR_URL. A non-empty response other than "[]" is parsed as a JSON array
     * of Hr, and an empty or "[]" response shows the no-HR message. A null response changes
     * nothing.
     */
    private void getHrs() {
        Map<String, String> data = new HashMap<>();
        ApiRepository.getInstance().request(data, Request.Method.POST, EndPointsThird.HR_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                if (response != null) {
                    if (!response.isEmpty() && !response.equalsIgnoreCase("[]")) {
                        Log.e(TAG, "onResponse: " + response);
                        Type type = new TypeToken<ArrayList<Hr>>() {
                        }.getType();
                        ArrayList<Hr> hrs = new Gson().fromJson(response, type);
                        // Clearing before adding replaces the static list rather than appending to
                        // it, so repeated loads leave no duplicates.
                        HrAdapter.hrs.clear();
                        HrAdapter.hrs.addAll(hrs);
                        hrAdapter.notifyDataSetChanged();
                    } else {
                        tvNoHr.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An existing MapView bundle is reused, or a new one is attached to outState before the
        // MapView fills it, so the map's state ends up in the saved state.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes the screen. Every other item goes
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        marker = mMap.addMarker(new MarkerOptions().position(MapsActivity.NAIROBI).title("Nairobi"));
        this.mMap = mMap;
        CameraUpdate update = CameraUpdateFactory.newLatLng(MapsActivity.NAIROBI);
        this.mMap.animateCamera(update);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                goToMap();
            }
        });
    }

    /**
     * Opens MapsActivity for request code 1000. When a location was already picked, it is passed
     * under "LAT LNG" so the picker gets it. The result is read in onActivityResult.
     */
    private void goToMap() {
        Log.e(TAG, "onClick: opening map------");
        Intent intent = new Intent(DataCollectionActivity.this, MapsActivity.class);
        if (latLng != null) {
            intent.putExtra("LAT LNG", latLng);
        }
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, and destroyed before super.onDestroy below,
        // while start, resume and stop go to the map after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A photo result puts the path from "IMAGE" into the slot given by "position", which
        // defaults to 0, then scrolls to the last slot.
        if (resultCode == RESULT_OK && requestCode == 1235) {
            String filepath = data.getStringExtra("IMAGE");
            int position = data.getIntExtra("position", 0);
            photosAdapter.setImage(position, filepath);
            recyclerView.smoothScrollToPosition(photosAdapter.photos.size() - 1);
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            latLng = data.getParcelableExtra("LAT LNG");
            locationName = data.getStringExtra("name");
            locationEdt.setText(locationName);
            if (marker != null) {
                marker.remove();
            }
            marker = mMap.addMarker(new MarkerOptions().position(latLng).title(locationName));
            CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
            mMap.animateCamera(update);
        }
    }

    @Override
    public void onClick(View view) {

        // These are read before any check. grosspay, netpay and the local company are sent as
        // typed even when employed is "no", while the "salary", "net" and field company become
        // "N/A".
        String firstname = firstnameEdt.getText().toString().trim();
        String lastname = lastnameEdt.getText().toString().trim();
        String idnumber = idEdt.getText().toString().trim();
        String grosspay = salaryEdt.getText().toString().trim();
        String netpay = et_employeenetSalary.getText().toString().trim();
        String company = companyEdt.getText().toString().trim();
        String occupation = occupationEdt.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        net = et_employeenetSalary.getText().toString().trim();

        if (rbHryes.isChecked()) {
            if (hr != null) {
                hrid = hr.userid;
            }
        } else {
            hrid = "N/A";
        }

        // Each check sets an error on its field, focuses it and returns, so only the first problem
        // in this order is shown.
        if (firstnameEdt.getText().toString().isEmpty()) {
            firstnameEdt.setError("Enter Firstname");
            firstnameEdt.requestFocus();
            return;
        }

        if (lastnameEdt.getText().toString().isEmpty()) {
            lastnameEdt.setError("Enter Lastname");
            lastnameEdt.requestFocus();
            return;
        }

        if (phoneEdt.getText().toString().isEmpty()) {
            phoneEdt.setError("Enter the phone number");
            phoneEdt.requestFocus();
            return;
        }

        // Counts raw characters, so "071234" (6) is rejected and "0712345" (7) passes.
        if (phoneEdt.getText().toString().length() < 7) {
            phoneEdt.setError("Enter the correct phone number");
            phoneEdt.requestFocus();
            return;
        }


        if (idEdt.getText().toString().isEmpty()) {
            idEdt.setError("Enter the ID Number");
            idEdt.requestFocus();
            return;
        }


        if(et_email.getText().toString().isEmpty()){
            et_email.setError("Enter Email Address");
            et_email.requestFocus();
            return;
        }
        // See validEmail for the accepted form.
        if(!validEmail(email)){
            et_email.setError("Enter Valid Email Address");
            et_email.requestFocus();
            return;
        }



        if(occupationEdt.getText().toString().isEmpty()){
            occupationEdt.setError("Enter client's occupation name");
            occupationEdt.requestFocus();
            return;
        }

        // The employment fields are required only when employed is "yes".
        if (radioButtonYes.isChecked()) {
            if (employerEdt.getText().toString().isEmpty()) {
                employerEdt.setError("Enter Employer Number");
                employerEdt.requestFocus();
                return;
            }

            if (companyEdt.getText().toString().isEmpty()) {
                companyEdt.setError("Enter Company Name");
                companyEdt.requestFocus();
                return;
            }

            if (employmentYearEdt.getText().toString().isEmpty()) {
                employmentYearEdt.setError("Enter Employment year");
                employmentYearEdt.requestFocus();
                return;
            }

            if (salaryEdt.getText().toString().isEmpty()) {
                salaryEdt.setError("Enter Gross Salary");
                salaryEdt.requestFocus();
                return;
            }

            if (et_employeenetSalary.getText().toString().isEmpty()) {
                et_employeenetSalary.setError("Enter Net Salary");
                et_employeenetSalary.requestFocus();
                return;
            }



            employerNo = employerEdt.getText().toString().trim();
            this.company = companyEdt.getText().toString().trim();
            employmentYear = employmentYearEdt.getText().toString().trim();
            salary = salaryEdt.getText().toString().trim();
            net = et_employeenetSalary.getText().toString().trim();
        } else {
            employerNo = "N/A";
            this.company = "N/A";
            employmentYear = "N/A";
            salary = "N/A";
            net = "N/A";
        }

        if (descEdt.getText().toString().isEmpty()) {
            descEdt.setError("Provide a brief comment");
            descEdt.requestFocus();
            return;
        }

        // A location must have been picked. getButton is called after show() because the dialog's
        // buttons exist only once it is shown. The OK button is then widened to the full width.
        if (latLng == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(DataCollectionActivity.this)
                    .setTitle("Map location")
                    .setMessage("Click on the map to select the precise location")
                    .setPositiveButton("OK", null)
                    .create();
            alertDialog.show();
            final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final ViewGroup.LayoutParams positiveButtonLL = button.getLayoutParams();
            positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(positiveButtonLL);
            return;
        }


        // The location name can still be edited by hand after picking, so it is checked on its
        // own.
        if (locationEdt.getText().toString().isEmpty()){
            locationEdt.setError("Enter location name");
            locationEdt.requestFocus();
            return;
        }

        // Empty strings mark photo slots that were never filled, and they are left out.
        ArrayList<String> photos = new ArrayList<>();
        for (String image : photosAdapter.photos) {
            if (!image.isEmpty()) {
                photos.add(image);
            }
        }

        Map<String, String> data = new HashMap<>();
        data.put("firstname", firstname);
        data.put("lastname", lastname);
        data.put("idno", idnumber);
        // Sent as "latitude,longitude". For example, latitude 1.5 and longitude 2.25 give
        // "1.5,2.25".
        data.put("coordinates", latLng.latitude + "," + latLng.longitude);
        data.put("username", RealmUtilsThird.getFullName());
        data.put("grosspay", grosspay);
        data.put("netpay", netpay);
        data.put("company", this.company);
        data.put("occupation", occupation);
        data.put("email", email);
        data.put("gender",spn_gender.getSelectedItem().toString() );
        data.put("employer", employerNo);
        data.put("net", net);
        data.put("employmentyear", employmentYear);
        data.put("salary", salary);
        // "hr" carries the code from RealmUtilsThird, while "hrid" carries the selected HR's id or
        // "N/A".
        data.put("hr", RealmUtilsThird.getCode());
        data.put("hrid", hrid);
        data.put("description", descEdt.getText().toString());
        data.put("location", locationEdt.getText().toString());

        String phoneNo = phoneEdt.getText().toString();
        // A leading "0" becomes "254": "0712345678" gives "254712345678". A number starting "+254"
        // has the code string resource replaced with "254". Any other number is sent unchanged.
        if (phoneNo.startsWith("0")) {
            phoneNo = phoneNo.replaceFirst("0", "254");
        } else if (phoneNo.startsWith("+254")) {
            phoneNo = phoneNo.replaceFirst(getString(R.string.code), "254");
        }
        data.put("phone", phoneNo);

        // At least one photo is required. Without one, only a prompt is shown. With photos, they
        // are stored first, and the "photo" field holds the JSON array that storeImages hands
        // back. The progress dialog is opened after storeImages is called and closed in
        // submitData, or when storing fails.
        if (photos.size() > 0) {
            // The callback adds "photo" to the same map before passing it on, so submitData
            // receives the complete form.
            StorageController.storeImages(photos, new PhotoListener() {
                @Override
                public void success(ArrayList<String> arrayList) {
                    data.put("photo", new Gson().toJson(arrayList));
                    submitData(data);
                }

                @Override
                public void failed() {
                    AppUtils.dismissDialog();
                    AppUtils.showInfoDialog(DataCollectionActivity.this, "Photos", "An error occurred storing the photos, please try again", null);
                }
            });
            AppUtils.showDialog(this);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(DataCollectionActivity.this)
                    .setTitle("Photos")
                    .setMessage("Click to take  a photo")
                    .setPositiveButton("OK", null)
                    .create();
            alertDialog.show();
            final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final ViewGroup.LayoutParams positiveButtonLL = button.getLayoutParams();
            positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(positiveButtonLL);
        }
    }

    private boolean validEmail(String email) {
        return email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
    }

    /**
     * Closes the progress dialog first, then posts the map to DATA_URL. Only a response equal to
     * "success", ignoring case, counts as success, and it shows a dialog whose button closes the
     * screen. Any other response shows a toast and keeps the form open. A network error shows a
     * dialog that also closes the screen.
     */
    private void submitData(Map<String, String> data) {
        AppUtils.dismissDialog();
        Log.e(TAG, "submitData: " + data);
        ApiRepository.getInstance().request(data, Request.Method.POST, EndPointsThird.DATA_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                if (error == null) {
                    if (response.equalsIgnoreCase("success")) {
                        AppUtils.showInfoDialog(DataCollectionActivity.this, "Success!", "The data was successfully submitted", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    } else {
                        Toast.makeText(DataCollectionActivity.this, "Experienced problems while  submitting data", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showInfoDialog(DataCollectionActivity.this, "Error", "An error occurred submitting the data, please try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                }
                // Dismissed again here as well as at the start of submitData.
                AppUtils.dismissDialog();
                Log.e(TAG, "onResponse: response is " + response);
                if (error != null) {
                    Log.e(TAG, "onResponse: error is " + error);
                }
            }
        }, this);
    }
}
