/*
 * Fetches the member list for the stored code from the members endpoint, parses it with Gson into
 * MembersModel items and shows it fifteen at a time. The full result stays in
 * modelmembersArrayList, while the adapter holds only the rows shown so far. nextPosition marks
 * the next unshown index, and a pull from the bottom of the SwipyRefreshLayout appends the next
 * batch of up to fifteen. A progress dialog from showDialog covers the request and is dismissed
 * when the response arrives.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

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

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.adapters.adaptermembers;
import tormetra.apps.mwananchi.thirdparty.models.MembersModel;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class Members extends AppCompatActivity implements SwipyRefreshLayout.OnRefreshListener {

    private RecyclerView membersRecyclerView;
    private String TAG = CommissionActivity.class.getSimpleName();
    private ProgressDialog pDialog;
    private adaptermembers membersAdapter;
    private ApiRepository apiRepository;
    private SwipyRefreshLayout swpRefreshLayout;
    /**
     * -1 means there is nothing more to page in. It is set to 15 only when the first load returned
     * more than 15 members.
     */
    private int nextPosition = -1;
    ArrayList<MembersModel> modelmembersArrayList;
    private Double totalCommission = 0.0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        membersRecyclerView =  findViewById(R.id.rv_commissions);
        swpRefreshLayout = findViewById(R.id.swpRefreshLayout);
        swpRefreshLayout.setOnRefreshListener(this);
        apiRepository = ApiRepository.getInstance();
        modelmembersArrayList = new ArrayList<>();
        // This adapter is not attached to the RecyclerView. The list gets an adapter only after a
        // non-empty response has been parsed.
        membersAdapter = new adaptermembers(modelmembersArrayList);
      loadMembers();
    }
    private void loadMembers() {
        showDialog();
        Map<String, String>  params = new HashMap<>();
        params.put("code", RealmUtilsThird.getCode());
         Log.e(TAG, "loadCommissions: " + params);
        apiRepository.request(params,Request.Method.POST,EndPointsThird.MEMBERS_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
              Log.e(TAG, " response: " + response);
                Log.e(TAG, " Error: " + error);
                modelmembersArrayList.clear();
                // Three outcomes hang off this nested if. With no error and a body that is neither
                // empty nor "[]", the list is parsed. With no error but an empty body, the "No
                // Members" dialog closes the screen. With an error or a null response, the last
                // else shows a retry message and leaves the screen open.
                if(error == null && response!=null)
                if ((response != null) && !response.isEmpty() && !response.equalsIgnoreCase("[]")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // getJSONObject throws if any element is not a JSON object. That sends the
                        // response to the catch block, which shows a toast and closes the screen
                        // before Gson is tried.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArray.getJSONObject(i);
                        }
                        Type listType = new TypeToken<List<MembersModel>>(){}.getType();
                        modelmembersArrayList = new Gson().fromJson(response, listType);
                        // For example, 40 members show rows 0 to 14 now, with nextPosition set to
                        // 15. With 12 members all rows show at once and nextPosition stays -1.
                        if(modelmembersArrayList.size()>15){
                           // subList is copied into its own ArrayList, so the adapter's list is
                           // separate from modelmembersArrayList, which keeps indexing the full
                           // result.
                           membersAdapter = new adaptermembers(new ArrayList<>(modelmembersArrayList.subList(0,15)));
                            nextPosition = 15;
                        }else {
                            membersAdapter = new adaptermembers(modelmembersArrayList);
                        }
                        membersRecyclerView.setAdapter(membersAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                      Crashlytics.logException(e);
                        App.showToast(Members.this ,"An error has occurred retrieving your Members.Please try again later.");
                        finish();
                    }

                } else { //empty results
                    dismissDialog();
                    AppUtils.showInfoDialog(Members.this, "Members", "No  Members  available", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            modelmembersArrayList.clear();
                            membersAdapter.notifyDataSetChanged();
                        }
                    });
                }
                else{
                    AppUtils.showInfoDialog(Members.this, "Error", "An error occurred while loading your Members, please try again", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
                dismissDialog();
            }
        }, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Each call builds a new ProgressDialog, and dismissDialog dismisses only the latest one, so
     * calls must come in matching pairs.
     */
    public void showDialog()
    {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }
    public void dismissDialog(){
        pDialog.dismiss();
    }
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a bottom pull appends rows. When nextPosition is -1 the spinner is simply stopped.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM)
            if (nextPosition >= 1) {
                int counter = 0;
                // Adds at most 15 rows per pull and advances nextPosition with each row. With 40
                // members and nextPosition 15, one pull adds rows 15 to 29 and leaves 30; the next
                // adds rows 30 to 39 and leaves 40, after which the loop adds nothing.
                for (int i = nextPosition; i<modelmembersArrayList.size(); i++) {
                    membersAdapter.addItem(modelmembersArrayList.get(i));
                    counter++;
                    nextPosition += 1;
                    if(counter == 15 ){
                        break;
                    }
                }
                swpRefreshLayout.setRefreshing(false);
            } else {
                swpRefreshLayout.setRefreshing(false);
            }
    }
}
