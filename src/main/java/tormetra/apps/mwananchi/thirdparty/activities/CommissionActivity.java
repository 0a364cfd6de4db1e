/*
 * Screen that fetches the user's commission records with a POST request keyed by a stored code,
 * shows their sum, and lists them in pages of 15. onCreate shows a blocking progress dialog and
 * starts loadCommissions. The request callback parses the same JSON array twice: once by hand to
 * total the "commission" values, and once with Gson into the full model list, which is held in
 * commissions. The adapter starts with at most the first 15 items, and nextPosition records where
 * the next page begins for onRefresh. An empty result shows a dialog that closes the screen. A
 * request error shows a dialog and leaves the screen open.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.adapters.CommissionsAdapter;
import tormetra.apps.mwananchi.thirdparty.models.Commissions;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class CommissionActivity extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {


    private String TAG = CommissionActivity.class.getSimpleName();

    private ApiRepository apiRepository;
    private ProgressDialog pDialog;
    private RecyclerView comRecyclerView;
    private TextView tvTotalComs;
    private CommissionsAdapter commissionsAdapter;
    /**
     * Full parsed list; when there are more than 15 items, the adapter starts with only a copy of
     * the first 15.
     */
    private ArrayList<Commissions> commissions = new ArrayList<>();
    private SwipyRefreshLayout swpRefreshLayout;
    /**
     * Index of the first commission not yet shown. It stays -1 when everything fit on the first
     * page, so bottom pulls then append nothing.
     */
    private int nextPosition = -1;
    /**
     * Running sum built in loadCommissions; it is only set to zero here.
     */
    private Double totalCommission = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTotalComs = findViewById(R.id.tv_totalCom);
        comRecyclerView = findViewById(R.id.rv_commissions);
        swpRefreshLayout = findViewById(R.id.swpRefreshLayout);
        swpRefreshLayout.setOnRefreshListener(this);
        apiRepository = ApiRepository.getInstance();
        // Shown before the request starts; the request callback dismisses it on every path.
        showDialog();
        loadCommissions();
    }

    /**
     * Posts the stored code to the commission endpoint, then fills the total text and the list
     * from the JSON array it gets back.
     */
    private void loadCommissions() {
        Map<String, String> params = new HashMap<>();
        params.put("code", RealmUtilsThird.getCode());

        Log.e(TAG, "loadCommissions: " + params);
        apiRepository.request(params, Request.Method.POST, EndPointsThird.COMMISSION_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String errorMessage) {
                Log.e(TAG, " response: " + response);
                Log.e(TAG, " Error: " + errorMessage);
                // Data is used only when there is no error message and a non-null response; any
                // other case gets an error dialog that leaves the activity open.
                if (errorMessage == null && response != null ) {

                    // An empty body or a literal "[]" counts as no records.
                    if (!response.isEmpty() && !response.equalsIgnoreCase("[]")) {
                        try {


                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject anObject = jsonArray.getJSONObject(i);
                                String commission = anObject.getString("commission");
                                // A non-numeric value makes Double.valueOf throw, which lands in
                                // the catch below. For example, "12.5" and "7.5" sum to 20.0.
                                totalCommission = totalCommission + Double.valueOf(commission);

                                Log.e(TAG, "onResponse: " + String.valueOf(totalCommission));

                            }


                            Type listType = new TypeToken<List<Commissions>>() {
                            }.getType();
                            // Replaces the initial empty list with the Gson-built models, in the
                            // same order as the array that was summed.
                            commissions = new Gson().fromJson(response, listType);

                            // Show the first page of 15; the rest is appended in onRefresh
                            if (commissions.size() > 15) {
                                // With 40 records, indexes 0–14 are shown and nextPosition becomes
                                // 15. The 15 items are copied into a separate list rather than
                                // passed as a subList view of commissions.
                                commissionsAdapter = new CommissionsAdapter(new ArrayList<>(commissions.subList(0, 15)));
                                nextPosition = 15;
                            } else
                                commissionsAdapter = new CommissionsAdapter(commissions);

                            // String.valueOf of a Double gives text such as "Kshs 20.0".
                            tvTotalComs.setText("Kshs " + String.valueOf(totalCommission));
                            comRecyclerView.setAdapter(commissionsAdapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            App.showToast(CommissionActivity.this, "An error has occurred retrieving your Contributions.Please try again later.");
                            finish();

                        }

                    } else {
                        dismissDialog();
                        AppUtils.showInfoDialog(CommissionActivity.this, "Contributions", "No  Contributions  available", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                } else {
                    AppUtils.showInfoDialog(CommissionActivity.this, "Error", "An error occurred while loading your Contributions, please try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                // Reached after every branch above, including the error dialog and the catch.
                dismissDialog();
            }
        }, this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new dialog on each call and replaces the previous reference.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void dismissDialog() {
        // Needs showDialog to have run first, since pDialog is only assigned there.
        pDialog.dismiss();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        // Pulling from the bottom appends up to 15 more commissions
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Trace with 40 records: the first pull appends indexes 15–29 and leaves nextPosition
            // at 30. The next pull appends 30–39 and leaves it at 40. Later pulls loop zero times.
            if (nextPosition >= 1) {
                int count = 0;
                for (int i = nextPosition; i < commissions.size(); i++) {
                    commissionsAdapter.addItem(commissions.get(i));
                    count++;
                    nextPosition = nextPosition + 1;
                    if (count == 15)
                        break;
                }
                // The bottom spinner is stopped whether or not any items were appended.
                swpRefreshLayout.setRefreshing(false);
            } else {
                swpRefreshLayout.setRefreshing(false);

            }

        }
    }
}
