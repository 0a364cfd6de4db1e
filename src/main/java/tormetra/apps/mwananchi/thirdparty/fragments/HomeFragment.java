/*
 * Shows one list of loans, picked by a loan type string, from a server reply. onCreate reads the
 * type from the creation arguments or from saved state. onCreateView then builds the list view and
 * calls getData, either at once or after the user closes an offline notice. getData picks the
 * endpoint and adapter for that type, posts a code, and on reply refills the loanees list that was
 * handed to the adapter, then notifies it. Failed or empty replies show a dialog whose button
 * closes the host activity.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.adapters.ApprovedAdapter;
import tormetra.apps.mwananchi.thirdparty.adapters.NewLoansAdapter;
import tormetra.apps.mwananchi.thirdparty.adapters.RejectedLoansAdapter;
import tormetra.apps.mwananchi.thirdparty.models.Loanees;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class HomeFragment extends Fragment {

    public static final String LOAN_ITEM_KEY = "loanee_key";
    /**
     * One key serves both the creation arguments and the saved state, so onCreate can read the
     * type from either.
     */
    public static final String LOAN_TYPE = "loanType";
    /**
     * These four values are the only ones getData's switch matches; each maps to one endpoint and
     * adapter.
     */
    public static final String NEW_LOAN = "newLoans";
    public static final String APPROVED = "approvedLoans";
    public static final String REJECTED = "rejectedLoans";
    public static final String UNPAID = "unpaidLoans";
    /**
     * Set in onCreate and read by getData, so it must be set before the view is built.
     */
    private String loanType;

    /**
     * Hidden on every reply that reaches the callback past the activity check, whatever its
     * outcome.
     */
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ApiRepository apiRepository = ApiRepository.getInstance();
    /**
     * The same list object is given to the adapter in getData and later cleared and refilled in
     * place by the reply callback.
     */
    private List<Loanees> loanees = new ArrayList<>();
    /**
     * Built fresh by getData for the current loan type.
     */
    RecyclerView.Adapter adapter = null;
    ProgressDialog pDialog;

    /**
     * Storing the type in the arguments bundle lets the system restore it when it recreates the
     * fragment.
     */
    public static HomeFragment newInstance(String loanType) {
        HomeFragment fragment = new HomeFragment();
        // Bundle to pass data on creation
        Bundle args = new Bundle();
        args.putString(LOAN_TYPE, loanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist whenever newInstance made the fragment; otherwise the type comes from
        // the bundle written in onSaveInstanceState.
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

        // When offline, the fetch still runs as soon as the user taps the dialog button, whether
        // or not a connection was enabled.
        if (AppUtils.isInternetConnected(getActivity())) {
            getData();
        }else {
            AppUtils.showInfoDialog(getActivity(),"Internet Connection", "Enable Internet connection", new DialogInterface.OnClickListener() {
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
        // Pairs with the fallback branch in onCreate.
        outState.putString(LOAN_TYPE, loanType);
    }

    // fetch data to be passed to adpters

    private void getData() {

        // The request body carries a single "code" entry.
        Map<String, String> params = new HashMap<>();
        params.put("code", RealmUtilsThird.getCode());
Log.e("TAG", "param" + params);
        String url = "";
        // For example, "approvedLoans" selects APPROVED_LOANS_URL and an ApprovedAdapter tagged
        // APPROVED.
        switch (loanType) {
            case HomeFragment.NEW_LOAN:
                url = EndPointsThird.NEW_LOANS_URL;
                adapter = new NewLoansAdapter(getContext(), loanees, NEW_LOAN, getActivity());
                break;
            case HomeFragment.APPROVED:
                url = EndPointsThird.APPROVED_LOANS_URL;
                adapter = new ApprovedAdapter(getContext(), loanees, APPROVED);
                break;
            case HomeFragment.REJECTED:
                url = EndPointsThird.REJECTED_LOANS_URL;
                adapter = new RejectedLoansAdapter(getContext(), loanees, REJECTED);
                break;
            // Unpaid loans reuse ApprovedAdapter and pass the APPROVED tag, so the adapter gets
            // the same tag as for approved loans.
            case HomeFragment.UNPAID:
                url = EndPointsThird.UNPAID_URL;
                adapter = new ApprovedAdapter(getContext(), loanees, APPROVED);
                break;
        }
        // The adapter is attached before the request, so the list shows nothing until the reply
        // fills it.
        recyclerView.setAdapter(adapter);

        // The listener gets either a response body or an error string; the activity is passed as
        // the last argument.
        apiRepository.request(params, Request.Method.POST, url, new ApiListener() {
            public void onResponse(String response, String error) {
                Log.e(App.TAG, loanType + " response: " + response);
                Log.e(App.TAG, loanType + " Error: " + error);
                // A list closed before its reply has no activity left to show it in.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A transport error shows a dialog whose button finishes the host activity; the
                // list is left as it was.
                if (error != null) {
                    AppUtils.showInfoDialog(getActivity(),"Internet Connection","Failed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    return;
                }
                // An empty body or "[]" means no loans, and the notice again closes the activity
                // when dismissed.
                if (response.isEmpty() || response.equalsIgnoreCase("[]")) {
                    AppUtils.dismissDialog();
                    AppUtils.showInfoDialog(getActivity(),"Loans", "No  Loans  available",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    return;
                }
                // A server-side database exception text in the body counts as a processing error,
                // and the list is left unchanged.
                if (response.contains("Uncaught exception 'PDOException' with message")) {
                    Toast.makeText(getActivity(), "Error Processing", Toast.LENGTH_SHORT).show();
                    return;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<List<Loanees>>() {
                }.getType();
                // Clearing before parsing means a body that fails to parse leaves the list empty.
                loanees.clear();
                try {
                    loanees.addAll(gson.<List<Loanees>>fromJson(response, type));
                } catch (JsonSyntaxException e) {
                    // Any other reply that is no list of loans (an error page or message) is an
                    // error too.
                    Toast.makeText(getActivity(), "Error Processing", Toast.LENGTH_SHORT).show();
                }
                // Runs after both a successful parse and a parse failure, so the view always
                // matches the list's current contents.
                adapter.notifyDataSetChanged();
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
