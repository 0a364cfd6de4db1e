/*
 * Lets the user change their PIN. handleChange reads the three fields and checks them in order. It
 * then posts the old PIN, the new PIN and the stored phone number through the shared app request
 * queue, and on a "Success" reply returns to SignIn in a cleared task. A progress dialog is shown
 * before the request and dismissed by whichever listener fires. The destroyed flag, set in
 * onDestroy, is read by dismissDialog.
 */
package tormetra.apps.mwananchi.password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.SignIn;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class ChangeActivity extends AppCompatActivity {
    EditText et_old,et_new,et_new_confirm;
    /**
     * Trimmed field values saved on each tap; getParams reads them when Volley builds the body, so
     * they hold the values from the most recent tap.
     */
    String oldPin,newpin,confirm;
    /**
     * Reset to false in onCreate and set true in onDestroy only after the dialog has been
     * dismissed.
     */
    private boolean destroyed;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        et_old = findViewById(R.id.et_old);
        et_new = findViewById(R.id.et_new);
        et_new_confirm = findViewById(R.id.et_new_confirm);
        destroyed = false;

    }




    /**
     * Builds a new dialog on every call and replaces pDialog, so only the latest one can be
     * dismissed later; isFinishing is checked again just before show.
     */
    public void showDialog() {
        if (!isFinishing()) {
            pDialog = new ProgressDialog(this);

            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                pDialog.show();
            }
        }
    }

    public void dismissDialog() {
        // Does nothing when showDialog never created a dialog or the dialog is already hidden.
        if (!destroyed || !isFinishing()) {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog closes with its window, so a reply that comes later finds it closed.
        dismissDialog();
        // Set after dismissDialog so that call still runs with the flag false.
        destroyed = true;
        super.onDestroy();
    }

    public void handleChange(final View v)
    {
        // Checks run in order and only the first failure is flagged: old "1234", new "" and
        // confirm "" puts an error on et_new alone.
        oldPin = et_old.getText().toString().trim();
        newpin = et_new.getText().toString().trim();
        confirm = et_new_confirm.getText().toString().trim();
        if (oldPin.isEmpty())
        {
            et_old.setError("Enter Old Pin");
            et_old.requestFocus();
        }
        else if (newpin.isEmpty())
        {
            et_new.setError("Enter New Pin");
            et_new.requestFocus();
        }
        else if (confirm.isEmpty())
        {
            et_new_confirm.setError("Confirm New Pin");
            et_new_confirm.requestFocus();
        }
        else if(newpin.equalsIgnoreCase(confirm)) {
            showDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.CHANGE_PIN_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            Log.d("Change Pin", "Response=>" + response);
                            // A reply containing the pdoexception resource text counts as a server
                            // error; it is checked before "Success" so such a reply never signs
                            // the user out.
                            if (response.contains(getString(R.string.pdoexception))) {
                                Toast.makeText(ChangeActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                            } else if (response.equalsIgnoreCase("Success")) {
                                finish();
                                Intent pass = new Intent(ChangeActivity.this, SignIn.class);
                                // CLEAR_TASK with NEW_TASK leaves SignIn as the only activity, so
                                // back cannot return to this screen.
                                pass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(pass);
                            } else {
                                // Any other reply is shown to the user word for word.
                                Toast.makeText(ChangeActivity.this, response, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    // The failure is only logged; the user sees the dialog close with no message.
                    Log.d("Change Pin Error", "Response Error=>" + error.networkResponse);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {


                    Map<String, String> params = new HashMap<>();
                    params.put("old", oldPin);
                    params.put("new", newpin);
                    // The phone number is read from RealmUtils when the body is built, not when
                    // the button is tapped.
                    params.put("phone", RealmUtils.getPhoneNumber());

                    return params;
                }


            };
            // The app queue's cache is cleared so no stored response can answer this request.
            RequestQueue requestQueue = App.requestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
            stringRequest.setShouldCache(false);
            // 50000 ms first timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        else
        {
            // Reached when all three fields are filled but the new PIN and its confirmation
            // differ.
            Toast.makeText(this,"Pin does not match",Toast.LENGTH_SHORT).show();
        }
    }
}
