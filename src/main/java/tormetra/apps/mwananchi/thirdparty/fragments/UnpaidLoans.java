/*
 * Shows unpaid loans in a list built from a server reply, following the same flow as the other
 * loan list fragments. onCreate takes the loan type from the arguments or saved state, and
 * onCreateView sets up the list and starts getData at once or after an offline notice. getData
 * matches only NEW_LOAN, which selects the unpaid endpoint and an UnpaidLoansAdapter, then posts a
 * code. The reply callback replaces the adapter's loanees with parsed rows. Errors show a toast,
 * while an empty reply shows a dialog that closes the host activity.
 */
package tormetra.apps.mwananchi.thirdparty.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.adapters.UnpaidLoansAdapter;
import tormetra.apps.mwananchi.thirdparty.models.Loanees;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class UnpaidLoans extends Fragment {

    public static final String LOAN_ITEM_KEY = "loanee_key";
    public static final String LOAN_TYPE = "loanType";
    public static final String NEW_LOAN = "newLoans";
    public static final String APPROVED = "approvedLoans";
    public static final String REJECTED = "rejectedLoans";
    /**
     * Must be "newLoans" for getData to pick an endpoint and adapter.
     */
    private String loanType;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Created in getData; the reply callback casts it to UnpaidLoansAdapter.
     */
    RecyclerView.Adapter adapter = null;
    private ApiRepository apiRepository = ApiRepository.getInstance();
    /**
     * Handed to the adapter's constructor in getData.
     */
    private List<Loanees> loanees = new ArrayList<>();
    ProgressDialog pDialog;

    public static UnpaidLoans newInstance(String loanType) {
        UnpaidLoans fragment = new UnpaidLoans();
        // Bundle to pass data on creation
        Bundle args = new Bundle();
        args.putString(LOAN_TYPE, loanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments from newInstance take priority over the saved state.
        if (getArguments() != null) {
            loanType = getArguments().getString(LOAN_TYPE);
        } else {
            loanType = savedInstanceState.getString(LOAN_TYPE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = view.findViewById(R.id.rvHome);
        progressBar =  view.findViewById(R.id.loading_spinner);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // When offline, tapping the dialog button runs getData regardless of the connection state.
        if (AppUtils.isInternetConnected(getActivity())) {
            getData();
        }else {
            AppUtils.showInfoDialog(getActivity(),"Internet Connnection", "Enable Internet connection", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getData();
                }
            });
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by the saved-state branch of onCreate.
        outState.putString(LOAN_TYPE, loanType);
    }

    // fetch data to be passed to adpters

    private void getData() {

        Map<String, String> params = new HashMap<>();
        // The request body holds one "code" entry.
        params.put("code", RealmUtilsThird.getCode());
        Log.e(VolleyLog.TAG, "param" + params);

        String url = "";
        // Only "newLoans" is matched, and it maps to UNPAID_URL with an UnpaidLoansAdapter tagged
        // NEW_LOAN.
        switch (loanType) {
            case UnpaidLoans.NEW_LOAN:
                url = EndPointsThird.UNPAID_URL;
                Log.e(VolleyLog.TAG, "getData: "+url );
                adapter = new UnpaidLoansAdapter(getContext(), loanees, NEW_LOAN, getActivity());
                break;


        }
        // The adapter starts empty and is filled when the reply arrives.
        recyclerView.setAdapter(adapter);

        // Posts to the url picked in the switch above.
        apiRepository.request(params, Request.Method.POST, url, new ApiListener() {
            public void onResponse(String response, String error) {
                Log.e(VolleyLog.TAG, loanType + " response: " + response);
                Log.e(VolleyLog.TAG, loanType + " Error: " + error);
                progressBar.setVisibility(View.GONE);
                // A transport error only shows a toast, and only while the fragment is still
                // attached.
                if (error != null) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty body or "[]" means no unpaid loans; dismissing the notice finishes
                    // the host activity.
                    if (response.isEmpty() || response.equalsIgnoreCase("[]")) {
                        AppUtils.dismissDialog();

                        if (getActivity() != null) {
                            AppUtils.showInfoDialog(getActivity(), "Loans", "No  Loans  available", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                        }
                    } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Loanees>>() {
                    }.getType();
                    // Parses the body as a JSON array of Loanees.
                    ArrayList<Loanees> data = gson.fromJson(response, type);
                    ((UnpaidLoansAdapter) adapter).loanees.clear();
                    ((UnpaidLoansAdapter) adapter).loanees.addAll(data);
                    // The adapter's loanees were replaced just above, so the whole list is
                    // redrawn.
                    adapter.notifyDataSetChanged();
                    }
                }
            }

        },getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
