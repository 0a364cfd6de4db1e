/*
 * Shows the members returned for the stored code in a list, and opens a data-collection screen for
 * a tapped member. In onCreate and on every resume, loadGroups posts the code from RealmUtilsThird
 * to the clients endpoint through ApiRepository. It rebuilds the shared allClientsInfors list from
 * the JSON array and calls notifyDataSetChanged on CustomAdapter, which holds that same list.
 * Tapping a row sends the member's nine fields to handleData. loadRegistered, and the Background
 * task with its ParserData step, are other loading paths that use a ProgressDialog; dismissDialog
 * needs showDialog to have created that dialog first.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.adapters.AllClientsAdapter;
import tormetra.apps.mwananchi.thirdparty.models.AllClients;
import tormetra.apps.mwananchi.thirdparty.models.AllClientsInfor;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

/**
 * Activity that hosts the member list; the RecyclerView, adapters and data lists are fields
 * because the network callbacks and nested tasks below read and replace them after onCreate
 * returns.
 */
public class Registered extends AppCompatActivity {
    private String TAG = Registered.class.getSimpleName();
    private RecyclerView clientsRecyclerView;
    private ApiRepository apiRepository;
    private AllClientsAdapter allClientsAdapter;
    /**
     * Filled only by the Gson path in loadRegistered; the list shown by loadGroups lives in
     * allClientsInfors instead.
     */
    private ArrayList<AllClients> clients = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Stays -1 unless loadRegistered receives more than 15 clients, when it becomes 15; nothing
     * shown here reads it.
     */
    private int nextPosition = -1;
    Toolbar toolbar;
    /**
     * Shared by reference with CustomAdapter, loadGroups and ParserData, so changes made here show
     * up in the adapter once it is notified or reattached.
     */
    private ArrayList<AllClientsInfor> allClientsInfors = new ArrayList<>();
    ProgressBar progressBar;
    CustomAdapter clientsAdapter;

    /**
     * Reloads the list each time the activity comes to the foreground. On a first launch onCreate
     * and then onResume both call loadGroups, so two requests are sent.
     */
    @Override
    protected void onResume() {
        loadGroups();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clientsRecyclerView = (RecyclerView) findViewById(R.id.rv_commissions);
        apiRepository = ApiRepository.getInstance();

        progressBar = (ProgressBar) findViewById(R.id.pb);

        // The request is started before clientsAdapter is assigned below, so the callback depends
        // on the adapter existing by the time the response arrives.
        loadGroups();

        // The adapter gets the allClientsInfors list object itself, so later clear and add calls
        // on that list change what it shows.
        clientsAdapter = new CustomAdapter(allClientsInfors, getApplicationContext(), clientsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        clientsRecyclerView.setLayoutManager(linearLayoutManager);
        clientsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        clientsRecyclerView.setAdapter(clientsAdapter);

    }
    /**
     * Posts the stored code, then maps the reply in three ways. An empty body or "[]" shows a
     * dialog that closes the activity. A JSON array becomes AllClientsInfor rows. A transport
     * error shows a dialog that leaves the screen open.
     */
    private void loadGroups() {

        // Shown before the request and hidden at the top of the callback, whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        // The only request parameter is the code kept in local storage, sent under the key "code".
        params.put("code", RealmUtilsThird.getCode());


        Log.e(TAG, "loadCommissions: " + params);
        apiRepository.request(params, Request.Method.POST, EndPointsThird.CLIENTS_URL, new ApiListener() {
            @Override
            public void onResponse(String message, String error) {
                Log.e(TAG, " response: " + message);
                Log.e(TAG, " Error: " + error);
                progressBar.setVisibility(View.GONE);


                // Both conditions are needed: a non-null error means failure even if a body came
                // back, and a null message has nothing to parse.
                if (error == null && message != null) {

                    // Case-insensitive comparison against the literal "[]" catches an empty JSON
                    // array without parsing it; whitespace inside it, as in "[ ]", would fall
                    // through to the parser.
                    if (message.isEmpty() || message.equalsIgnoreCase("[]")) {
                        AppUtils.showInfoDialog(Registered.this, "Members", "No  Members  available", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {

                        try {
                            // Throws if the body is not a JSON array, for example a JSON object or
                            // plain text, which lands in the catch below.
                            JSONArray jsonArray = new JSONArray(message);

                            // the list is reloaded on every resume, so drop the previous entries
                            allClientsInfors.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);

                                // getString throws JSONException when a key is missing, so one
                                // incomplete record abandons the whole load. The keys are
                                // case-sensitive, mixing "phone" and "gender" with "FirstName" and
                                // "GrossPay".
                                String phone = jsonObj.getString("phone");
                                String firstName = jsonObj.getString("FirstName");
                                String lastName = jsonObj.getString("LastName");
                                String idno = jsonObj.getString("Idno");
                                String jobTitle = jsonObj.getString("jobTitle");
                                String grossPay = jsonObj.getString("GrossPay");
                                String netPay = jsonObj.getString("NetPay");
                                String company = jsonObj.getString("Company");
                                String gender = jsonObj.getString("gender");

                                AllClientsInfor allClients = new AllClientsInfor();

                                allClients.setPhone(phone);
                                allClients.setFirstname(firstName);
                                allClients.setLastname(lastName);
                                allClients.setIdno(idno);
                                allClients.setJobtitle(jobTitle);
                                allClients.setGrosspay(grossPay);
                                allClients.setNetpay(netPay);
                                allClients.setCompany(company);
                                allClients.setGender(gender);

                                allClientsInfors.add(allClients);

                            }

                            // Needed because the list was changed in place; without it the
                            // RecyclerView keeps drawing its old item count.
                            clientsAdapter.notifyDataSetChanged();


                        } catch (Exception e) {

                            // Any parse failure is logged locally and to Crashlytics, a toast is
                            // shown, and the activity closes.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            App.showToast(Registered.this, "An error has occurred retrieving your Members." + "Please try again later.");
                            finish();

                        }
                    }

                } else {

                    // The click listener is empty, so dismissing this dialog leaves the user on
                    // the empty list with no automatic retry.
                    AppUtils.showInfoDialog(Registered.this, "Error", "An error occurred while loading your Members, please try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }


            }
        }, Registered.this);


    }
    /**
     * onBackPressed finishes the activity by default, and the value from the superclass is still
     * returned to the toolbar.
     */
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
     * Sends the same request as loadGroups but builds AllClients objects with Gson and swaps in an
     * AllClientsAdapter. It never calls showDialog, yet calls dismissDialog, so pDialog must
     * already exist.
     */
    private void loadRegistered() {

        Map<String, String> params = new HashMap<>();
        params.put("code", RealmUtilsThird.getCode());


        Log.e(TAG, "loadCommissions: " + params);
        apiRepository.request(params, Request.Method.POST, EndPointsThird.CLIENTS_URL, new ApiListener() {
            @Override
            public void onResponse(String message, String error) {
                Log.e(TAG, " response: " + message);
                Log.e(TAG, " Error: " + error);


                if (error == null && message != null) {

                    if (message.isEmpty() || message.equalsIgnoreCase("[]")) {

                        dismissDialog();
                        AppUtils.showInfoDialog(Registered.this, "Members", "No  Members  available", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {

                        try {
                            JSONArray jsonArray = new JSONArray(message);

                            // Each element must have a "phone" key or getString throws before Gson
                            // runs; the value read here is not kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);

                                String phone = jsonObj.getString("phone");

                            }

                            final Type listType = new TypeToken<List<AllClients>>() {
                            }.getType();

                            // Gson maps the whole body onto List<AllClients> using the field names
                            // of that model class; the TypeToken keeps the generic element type at
                            // runtime.
                            clients = new Gson().fromJson(message, listType);

                            // With 20 clients, subList(0, 14) gives indices 0 through 13, so 14
                            // items are shown and nextPosition becomes 15. With exactly 15 or
                            // fewer, all of them are shown.
                            if (clients.size() > 15) {

                                allClientsAdapter = new AllClientsAdapter(clients.subList(0, 14));

                                nextPosition = 15;

                            } else {
                                allClientsAdapter = new AllClientsAdapter(clients);
                            }

                            // Replaces CustomAdapter on the same RecyclerView, so the rows stop
                            // being the clickable member rows.
                            clientsRecyclerView.setAdapter(allClientsAdapter);

                        } catch (Exception e) {

                            e.printStackTrace();
                            Crashlytics.logException(e);
                            App.showToast(Registered.this, "An error has occurred retrieving your Members." + "Please try again later.");
                            finish();

                        }
                    }

                } else {

                    AppUtils.showInfoDialog(Registered.this, "Error", "An error occurred while loading your Members, please try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }
                // Runs on every outcome, including after the empty-result branch has already
                // dismissed it once.
                dismissDialog();
            }
        }, Registered.this);


    }
    /**
     * Builds a new dialog on each call and overwrites pDialog; it cannot be dismissed by the back
     * key or a touch outside it, so only dismissDialog closes it.
     */
    private void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Throws NullPointerException if showDialog has never run, because pDialog starts out null.
     */
    public void dismissDialog() {
        pDialog.dismiss();
    }
    /**
     * Packs the nine member fields into a Bundle under the lowercase key names used here and opens
     * DataCollectionActivity with it. This activity stays on the back stack underneath.
     */
    public void handleData(String phone,String firstname,String lastname,String idno,String jobtitle,String grosspay,String netpay,String company,String gender) {
        Intent intent = new Intent(Registered.this, DataCollectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("firstname", firstname);
        bundle.putString("lastname", lastname);
        bundle.putString("idno", idno);
        bundle.putString("jobtitle", jobtitle);
        bundle.putString("grosspay", grosspay);
        bundle.putString("netpay",netpay);
        bundle.putString("company", company);
        bundle.putString("gender", gender);
        intent.putExtras(bundle);
        startActivity(intent);

    }
    /**
     * Loads the client list with plain HttpURLConnection instead of ApiRepository. It shows the
     * progress dialog before the download, then hands the body to ParserData to fill
     * allClientsInfors.
     */
    private class Background extends AsyncTask<String, String, String> {

        Context context;

        public Background(Context context) {
            this.context = context;
        }

        HttpURLConnection httpURLConnection;
        StringBuilder stringBuilder;
        BufferedReader bufferedReader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the dialog can be created here.
            showDialog();


        }

        @Override
        protected String doInBackground(String... params) {
            // The execute arguments are ignored; the URL comes from GetConnected.
            return DownloadData();
        }

        /**
         * Opens a connection to the clients endpoint, or returns null when the URL is null or
         * cannot be opened.
         */
        protected class GetConnected {

            HttpURLConnection connection;
            URL url;
            String sign_url = EndPointsThird.CLIENTS_URL;

            public HttpURLConnection GetConnected() {
                if (sign_url != null) {
                    try {
                        url = new URL(sign_url);
                        connection = (HttpURLConnection) url.openConnection();
                        return connection;
                    } catch (IOException e) {
                        return null;
                    }
                }
                return null;
            }
        }

        /**
         * Reads the whole response line by line and ends each line with "\n". It returns null on
         * IOException and the body otherwise, even when the body is empty.
         */
        private String DownloadData() {
            stringBuilder = new StringBuilder();
            httpURLConnection = new GetConnected().GetConnected();
            try {
                // The request uses GET and sends no code parameter, unlike the POST in loadGroups.
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // 2 * 60 * 1000 gives 120000 milliseconds, a two-minute connect timeout; no read
                // timeout is set.
                httpURLConnection.setConnectTimeout(2 * 60 * 1000);
                httpURLConnection.connect();

                bufferedReader = new BufferedReader(new InputStreamReader(
                        new BufferedInputStream(httpURLConnection.getInputStream())));


                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();
                httpURLConnection.disconnect();

            } catch (IOException e) {
                return null;
            }
            return stringBuilder.toString();
        }

        /**
         * Back on the main thread: the dialog closes, then a non-null body is parsed in a second
         * task and a null one shows a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result != null) {
                // The body is passed both to the constructor and as the execute argument;
                // doInBackground overwrites jsondata with the same string.
                new ParserData(context, result).execute(result);
            } else {
                Toast.makeText(context, "No Clients Available", Toast.LENGTH_SHORT).show();
            }


        }


        /**
         * Parses the downloaded JSON off the main thread, then attaches a new CustomAdapter over
         * allClientsInfors if parsing succeeded.
         */
        private class ParserData extends AsyncTask<String, Void, Boolean> {

            Context context;
            String jsondata;

            public ParserData(Context context, String jsondata) {
                this.context = context;
                this.jsondata = jsondata;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                jsondata = params[0];
                return ParseJsonDt();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // Calls dismissDialog again after Background already did; this works because
                // pDialog still refers to the same dialog.
                dismissDialog();
                if (result) {
                    // This local adapter shadows the clientsAdapter field, so the field keeps
                    // pointing at the adapter made in onCreate.
                    CustomAdapter clientsAdapter = new CustomAdapter(allClientsInfors, getApplicationContext(), clientsRecyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    clientsRecyclerView.setLayoutManager(linearLayoutManager);
                    clientsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    clientsRecyclerView.setAdapter(clientsAdapter);
                } else {
                    Toast.makeText(context, "No Clients Available", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * Returns true only if every element parsed. The list is not cleared first, so
             * repeated runs add duplicates. On a JSONException partway through, the rows parsed
             * before it stay in the list and false is returned.
             */
            private Boolean ParseJsonDt() {
                boolean status = false;
                try {
                    JSONArray jsonArray = new JSONArray(jsondata);


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String phone = jsonObj.getString("phone");
                        String firstName = jsonObj.getString("FirstName");
                        String lastName = jsonObj.getString("LastName");
                        String idno = jsonObj.getString("Idno");
                        String jobTitle = jsonObj.getString("jobTitle");
                        String grossPay = jsonObj.getString("GrossPay");
                        String netPay = jsonObj.getString("NetPay");
                        String company = jsonObj.getString("Company");
                        String gender = jsonObj.getString("gender");

                        AllClientsInfor allClients = new AllClientsInfor();

                        allClients.setPhone(phone);
                        allClients.setFirstname(firstName);
                        allClients.setLastname(lastName);
                        allClients.setIdno(idno);
                        allClients.setJobtitle(jobTitle);
                        allClients.setGrosspay(grossPay);
                        allClients.setNetpay(netPay);
                        allClients.setCompany(company);
                        allClients.setGender(gender);

                        // This add runs on the background thread, on the same list the attached
                        // adapter reads.
                        allClientsInfors.add(allClients);

                    }

                    status = true;
                } catch (JSONException ignored) {

                }
                return status;
            }
        }
    }
    /**
     * Shows each AllClientsInfor as a name and phone row from R.layout.people, and sends taps to
     * handleData.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MyHoder> {
        Context context;
        List<AllClientsInfor> clients;
        RecyclerView recyclerView;

        public CustomAdapter(List<AllClientsInfor> clients, Context context, RecyclerView recyclerView) {
            this.clients = clients;
            this.context = context;
            this.recyclerView = recyclerView;

        }

        @Override
        public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the application context passed in from onCreate rather than the
            // parent's context, so the row views get that context's theme.
            return new MyHoder(LayoutInflater.from(context).inflate(R.layout.people, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyHoder holder, final int listPosition) {
            // The values are copied into final locals so the click listener below captures this
            // position's data, not whatever the holder shows after it is reused.
            final AllClientsInfor ic = clients.get(listPosition);


            final String phone = ic.getPhone();
            final String firstname = ic.getFirstname();
            final String lastname = ic.getLastname();
            final String idno = ic.getIdno();
            final String jobtitle = ic.getJobtitle();
            final String grosspay = ic.getGrosspay();
            final String netpay = ic.getNetpay();
            final String company = ic.getCompany();
            final String gender = ic.getGender();


            holder.nameTV.setText(firstname+" "+lastname);
            // A leading "0" is added to the stored phone for display only; handleData still gets
            // the value without it.
            holder.messageTV.setText("0"+phone);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleData(phone,firstname,lastname,idno,jobtitle,grosspay,netpay,company,gender);
                }
            });

        }

        /**
         * Returns the list size, and 0 if reading the size throws, for example on a null list.
         */
        @Override
        public int getItemCount() {

            int ret = 0;
            try {
                if (clients.size() != 0) {
                    ret = clients.size();
                }
            } catch (Exception ignored) {

            }
            return ret;
        }
    }
    /**
     * Caches the two text views and the clickable container from the row layout, so binding does
     * not repeat findViewById.
     */
    private class MyHoder extends RecyclerView.ViewHolder {

        public TextView nameTV;
        public TextView messageTV;
        RelativeLayout relativeLayout;

        public MyHoder(View itemView) {
            super(itemView);

            nameTV =  itemView.findViewById(R.id.nameTV);
            messageTV =  itemView.findViewById(R.id.messageTV);
            relativeLayout =  itemView.findViewById(R.id.chatRL);
        }

    }
}
