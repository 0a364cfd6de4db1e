/*
 * Shows the user's enquiries with the helpdesk replies and sends new enquiries, both as Volley
 * POST requests keyed by the phone number from RealmUtils. onCreate wires the views and calls
 * getData, which fills personList from the server's JSON and binds it to the ListView through a
 * SimpleAdapter. After any server reply, sendMessage restarts this activity, so onCreate loads the
 * list again. Both requests keep their progress dialog in the shared pDialog field, and the
 * lifecycle overrides dismiss it so it does not outlive the window.
 */
package tormetra.apps.mwananchi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class Message extends AppCompatActivity {

    private static final String TAG_MESSAGE="mymessage";
    private static final String TAG_MESSAGER="responsemessage";
    /**
     * peoples holds the last parsed mymessages array; personList holds the row data, each map
     * keyed by the four names that getData gives to SimpleAdapter.
     */
    JSONArray peoples = null;
    ListView list;
    ArrayList<HashMap<String, String>> personList;
    ImageView Sends;
    Layout Pls;
    TextView stats ;
    TextView tvs;
    TextView RponseMsg;
    TextView RponseTime;
    String myJSON;
    String clientjina=null;
    String flag_visible=null;
    EditText sendme;
ImageView imageView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LayoutInflater mInflater;
    LinearLayout rl;
    ProgressDialog pDialog;
    /**
     * Reply text and time of the row most recently parsed; getData overwrites them for every row,
     * so they carry state only inside its loop.
     */
    String resmymess = "";
    String resmymesstym = "";
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);

  Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    sharedPreferences = getSharedPreferences("counterone", MODE_PRIVATE);

    sendme=(EditText) findViewById(R.id.msgtosend);
    Sends=(ImageView) findViewById(R.id.msgtosendbtn);
    RponseMsg=(TextView) findViewById(R.id.responsemessage);
    RponseTime=(TextView) findViewById(R.id.responsetime);
// imageView and Sends are looked up from the same id, so they are one view, and the focus changes
// in sendMessage act on it under both names.
imageView = (ImageView) findViewById(R.id.msgtosendbtn);
    imageView.setFocusableInTouchMode(true);
    imageView.setFocusable(true);
    LinearLayout rl = (LinearLayout) findViewById(R.id.customenquiry);
    mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  View ll = mInflater.inflate(R.layout.list_messages, null);
    TextView ewc = (TextView) ll.findViewById(R.id.responsemessage);
    ewc.setText("testing");
    list = (ListView) findViewById(R.id.lnlistview);
  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    });
    // Created here and only appended to by getData, so the list starts empty each time a send
    // restarts the activity.
    personList = new ArrayList<HashMap<String, String>>();

// The phone number sent is read from RealmUtils when Volley builds the request body, not taken
// from clientjina.
getData("test");
clientjina = RealmUtils.getPhoneNumber();

}


    /**
     * Loads the user's enquiries: it shows a non-cancelable progress dialog, posts the phone
     * number and builds one row per array entry. Both listeners dismiss the dialog first, so it
     * closes even when parsing fails.
     */
    public void getData(final String flag){

        showDialog();
       StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.GET_MESSAGES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response is ->",response);

                        //Disimissing the progress dialog
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();

                        // Expected body is a success number plus, when it is 1, a mymessages array
                        // whose entries hold mymessage, enquirytime, responsemessage and
                        // responsetime. A missing key or malformed body throws JSONException,
                        // caught below, and then no adapter is set for this load.
                        try {

                            JSONObject jsonRootObject = new JSONObject(response);

                            int success = jsonRootObject.getInt("success");
                            Log.d("Success", Integer.toString(success));
                            if (success == 1) {

                                peoples = jsonRootObject.getJSONArray("mymessages");

                                //Iterate the jsonArray and print the info of JSONObjects
                                for (int i = 0; i < peoples.length(); i++) {
                                    JSONObject jo = peoples.getJSONObject(i);
                                    String mymessage = jo.getString("mymessage");

                                    String rqtym = jo.getString("enquirytime");

                                    resmymess = jo.getString("responsemessage");
                                    resmymesstym = jo.getString("responsetime");

                                    Log.d("length",Integer.toString(resmymess.length()));



                                    HashMap<String, String> persons = new HashMap<String, String>();


                                    // An enquiry with no reply has the text "null" here, which
                                    // org.json's getString also yields for a JSON null, and then
                                    // both reply fields become empty. Example: mymessage "Hi",
                                    // enquirytime "10:00", both reply values null gives a row of
                                    // Hi, 10:00 and two blank reply lines.
                                    if (resmymess.equalsIgnoreCase("null")){
                                        Log.d("Responsss",resmymess);
                                        resmymess = "";
                                        resmymesstym = "";
                                    }
                                    persons.put(TAG_MESSAGE, mymessage);
                                    persons.put("rqtym", rqtym);
                                    persons.put("responsemessage",resmymess);
                                    persons.put("restym",resmymesstym);
                                    personList.add(persons);

                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "You have 0 messages currently", Toast.LENGTH_LONG)
                                        .show();
                            }
                            // Built on both branches, so a success other than 1 still sets an
                            // adapter, over an empty personList on a fresh activity. The from keys
                            // and to ids pair by index: TAG_MESSAGE fills mymessage, rqtym fills
                            // enquirytime, and so on.
                            SimpleAdapter adapter = new SimpleAdapter(
                                    Message.this, personList, R.layout.list_messages,
                                    new String[]{TAG_MESSAGE,"rqtym","responsemessage","restym"},
                                    new int[]{R.id.mymessage,R.id.enquirytime,R.id.responsemessage,R.id.responsetime} );
                            list.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", RealmUtils.getPhoneNumber());
                return params;
            }

        };
        // App.requestQueue() is a shared queue, so clearing its cache here drops cached responses
        // for every request that uses it, not only this one.
        RequestQueue requestQueue = App.requestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // Asks for a 50-second timeout and one retry with a backoff multiplier of 1.0, so a retry
        // would also wait 50 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
    }

/**
 * Sends the typed enquiry. The input and the button lose focus while the request is out, and they
 * get it back on a "success" reply or a network error.
 */
public void sendMessage(View v){
imageView.setFocusableInTouchMode(false);
imageView.setFocusable(false);
    String string = sendme.getText().toString();
    // The length check already covers the empty case; text made only of spaces passes and is sent.
    if (string.length() == 0 || string.equalsIgnoreCase("")) {
        Toast.makeText(getApplicationContext(), "Kindly enter the message to be sent!", Toast.LENGTH_LONG).show();
    }else{
    Sends.setFocusableInTouchMode(false);
    Sends.setFocusable(false);
    sendme.setFocusableInTouchMode(false);
    sendme.setFocusable(false);

     // Unlike showDialog, this dialog can be closed with back; that closes only the dialog, while
     // the request keeps running and its listener still fires.
     pDialog = new ProgressDialog(this);
    pDialog.setMessage("Please Wait...");
    pDialog.setCancelable(true);
    pDialog.show();
    StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.Send_MESSAGES,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //Disimissing the progress dialog
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    //Showing toast message of the response
                    if (response.equalsIgnoreCase("success")){
                        Log.d("Response is ->",response);
                        sendme.setText("");
                        Sends.setFocusableInTouchMode(true);
                        Sends.setFocusable(true);
                        sendme.setFocusableInTouchMode(true);
                        sendme.setFocusable(true);
                        Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_LONG)
                                .show();
                        // Opening Message again runs onCreate, which reloads the list so the new
                        // enquiry shows; this copy closes. The reply branch below does the same.
                        Intent i = new Intent(Message.this,Message.class);
                        startActivity(i);
                        finish();
                    }
                    else
                    {

                        // Any body other than success is shown as a toast as it came, and the
                        // screen still reloads.
                        Log.d("Error with Response->",response);
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG)
                                .show();
                        Intent i = new Intent(Message.this,Message.class);
                        startActivity(i);
                        finish();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //Dismissing the progress dialog
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    // The enquiry stays typed, and the input and button take focus again for a retry.
                    Sends.setFocusableInTouchMode(true);
                    Sends.setFocusable(true);
                    sendme.setFocusableInTouchMode(true);
                    sendme.setFocusable(true);
                    Toast.makeText(getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG)
                            .show();
                }
            }) {

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", RealmUtils.getPhoneNumber());
            params.put("uniqueid", RealmUtils.getDeviceUniqueId());
            // The text is read when Volley builds the body, not at tap time; the input was made
            // non-focusable above, so it cannot be typed over while the request is out.
            params.put("enquiry",sendme.getText().toString());

            return params;
        }

    };
    RequestQueue requestQueue = App.requestQueue();
    requestQueue.getCache().clear();
    requestQueue.add(stringRequest);
    stringRequest.setShouldCache(false);
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
            50000,
            1,
            1.0f));
}

}


    /**
     * Stores the new dialog in pDialog, the field that every dismiss in this class goes through.
     */
    public void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);//preventing when pressing back button
        pDialog.setCanceledOnTouchOutside(false);//preventing when touched out
        pDialog.show();
    }

    public void DismissDialog(){
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * onStop and onDestroy both go through DismissDialog, which checks isShowing first, so a
     * second call does nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        DismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DismissDialog();
    }

    /**
     * Dismisses only when the activity is finishing, as it is right after a send restarts Message;
     * a pause for any other reason leaves the dialog up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }









}
