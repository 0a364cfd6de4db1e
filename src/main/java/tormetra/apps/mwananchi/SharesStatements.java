/*
 * Fetches the user's share statements with a GET request, parses the JSON array with Gson into
 * Share objects and shows them in a RecyclerView, 15 at a time. loadShares keeps the full list in
 * shares, gives the adapter only the first 15, and stores in nextPosition where the next unshown
 * statement starts. Pulling up from the bottom then moves up to 15 more from shares into the
 * adapter. An error, an exception marker in the body, an unparsable body or an empty result each
 * shows a toast and closes the screen.
 */
package tormetra.apps.mwananchi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.models.Share;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class SharesStatements extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, SwipyRefreshLayout.OnRefreshListener {
	WebView webView; Context context;
	AlertDialog alertDialog;
	String senddata="", uniqs="";
	SharedPreferences sharedPreferences;
	private ProgressDialog pDialog;
	private RecyclerView recyclerView;
	/**
	 * Every statement from the last response; the adapter may hold only a prefix of it.
	 */
	private ArrayList<Share> shares = new ArrayList<>();
	/**
	 * Empty placeholder; loadShares replaces it and sets the new one on recyclerView.
	 */
	private StatementsAdapter adapter = new StatementsAdapter(new ArrayList<Share>());
	private SwipyRefreshLayout refreshLayout;
	/**
	 * Index in shares of the first statement not yet in the adapter; -1 means the response had 15
	 * or fewer, so there is nothing to page in.
	 */
	private int nextPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shares_statements);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		//---use the getSupportActionBar() method---
		ActionBar actionBar;
		actionBar = getSupportActionBar();
		setTitle("");
		TextView dventb=(TextView)findViewById(R.id.loanstats001);
		dventb.setText("Share statements");
		actionBar.setDisplayHomeAsUpEnabled(true);
		sharedPreferences = getSharedPreferences("counterone", Context.MODE_PRIVATE);

		recyclerView = (RecyclerView) findViewById(R.id.rv_shares);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setOnRefreshListener(this);

		// The dialog must exist before loadShares runs, because dismissDialog calls
		// pDialog.dismiss without a null check.
		showDialog();
		loadShares();
		senddata=RealmUtils.getPhoneNumber();
		uniqs = RealmUtils.getDeviceUniqueId();

	}


	private void loadShares() {
		Log.e(App.TAG, "loadShares: shares url is "+ EndPoints.SHARES_URL );
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				EndPoints.SHARES_URL+"phone="+RealmUtils.getPhoneNumber(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TotalAMount ->", response);
				dismissDialog();
				// A body containing the pdoexception string is treated as a server failure, not as
				// data.
				if (response.contains(getString(R.string.pdoexception))) {
					dismissDialog();
					App.showToast(SharesStatements.this, getString(R.string.oops));
					SharesStatements.this.finish();
				}
				else if (!response.isEmpty() && !response.equalsIgnoreCase("[]")) {
					try {
						Type listType = new TypeToken<List<Share>>() {
						}.getType();
						shares = new Gson().fromJson(response, listType);
						// Example: 40 statements put rows 0 to 14 in the adapter and set
						// nextPosition to 15; with 15 or fewer, the adapter takes shares itself
						// and nextPosition stays -1.
						if (shares.size()>15){
							adapter=new StatementsAdapter(new ArrayList<>(shares.subList(0,15)));
							nextPosition=15;
						}
						else adapter=new StatementsAdapter(shares);
						recyclerView.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
						App.showToast(SharesStatements.this,"An error has occurred retrieving your shares.Please try again later.");
						finish();
					}
				} else {
					dismissDialog();
					App.showToast(SharesStatements.this, "No statements available.");
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				App.showToast(SharesStatements.this,"Unable to retrieve your statements.");
				finish();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				return params;
			}
		};
		///  Cache
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.getCache().clear();
		requestQueue.add(stringRequest);
		stringRequest.setShouldCache(false);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
	}

	// progress dialog
	public void showDialog() {
		pDialog = new ProgressDialog(SharesStatements.this);
		pDialog.setMessage("Please Wait...");
		// Not cancelable, so the screen stays blocked until a response or an error dismisses it.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
	}

	public void dismissDialog() {
		pDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Required by SwipeRefreshLayout.OnRefreshListener; only the overload that takes a direction
	 * does any work.
	 */
	@Override
	public void onRefresh() {
	}

	// Loads up to 15 more statements when pulled from the bottom
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		int i = 0;
		if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			// Continuing the 40-statement example: the first pull adds 15 to 29 and leaves
			// nextPosition at 30, the second adds 30 to 39, and a third adds nothing because the
			// loop starts at 40.
			if (nextPosition >= 1) {
				for (int index = nextPosition; index < shares.size(); index += 1) {
					adapter.addItem(shares.get(index));
					i++;
					nextPosition++;
					if (i == 15) {
						break;
					}
				}
				// Stops the spinner after paging, whether or not any items were added.
				refreshLayout.setRefreshing(false);
			} else {
				refreshLayout.setRefreshing(false);
			}
		}
	}
}
