/*
 * Fetches the account for the stored phone number and shows its balance in a dialog. showBalance
 * queues a GET request whose URL ends with the phone number. The reply is parsed as a JSON list of
 * Account, and the first entry's total shares are shown in a dialog built from the discounts
 * layout. Every outcome dismisses the progress dialog passed in. Success then shows the balance
 * dialog. An empty reply, "[]", an unparsable body or a network error shows a toast instead.
 */
package tormetra.apps.mwananchi.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.models.Account;

public class AccountUtils {
    /**
     * Each response and error path dismisses progressDialog, so the caller shows it before
     * calling.
     */
    public static void showBalance(final ProgressDialog progressDialog, final Activity context, SharedPreferences sharedPreferences ){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, EndPoints.ACCOUNT_URL + RealmUtils.getPhoneNumber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MyAccount ->", response);

                // An empty body, "[]" or one that is no account list means no account was found.
                if( !response.isEmpty() && !response.equalsIgnoreCase("[]")){
                    Type listType = new TypeToken<List<Account>>() {}.getType();
                    Gson gson = new Gson();
                    List<Account> accounts;
                    try {
                        accounts = gson.fromJson(response, listType);
                    } catch (JsonSyntaxException e) {
                        // A body that is no account list, such as an error page, finds no account.
                        progressDialog.dismiss();
                        App.showToast(context, "Unable to load your account. Please try again later." );
                        return;
                    }

                    // Only the first account in the list is shown.
                    Account account = accounts.get(0);

                    // Reuses the discounts layout: its labels are overwritten and its redeem
                    // button is hidden below, leaving OK as the only button.
                    final View child = LayoutInflater.from(context).inflate(R.layout.discounts, null, false);

                    ((TextView)child.findViewById(R.id.tv_label)).setText("Your current account balance is");
                    ((TextView)child.findViewById(R.id.tv_discount)).setText( account.getTotalshares() );
                    ((TextView)child.findViewById(R.id.tv_title)).setText( "Account balance" );

                    ((AppCompatButton)child.findViewById( R.id.btn_cancel )).setText("OK");
                    child.findViewById( R.id.btn_redeem).setVisibility( View.GONE );
                    final Dialog  alertd = new Dialog(context);
                    alertd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertd.setTitle("Account balance");
                    alertd.setContentView(child);
                    // Neither back nor an outside tap closes the dialog, so only OK dismisses it.
                    alertd.setCancelable(false);
                    alertd.setCanceledOnTouchOutside(false);
                    // Stretches the dialog to the full screen width by changing the window's
                    // layout attributes before show().
                    alertd.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    child.findViewById( R.id.btn_cancel).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertd.dismiss();
                                }
                            }
                    );
                    // The progress dialog is dismissed just before the balance dialog appears, so
                    // the spinner gives way directly to the result.
                    progressDialog.dismiss();
                    alertd.show();



                }else{
                    progressDialog.dismiss();
                    App.showToast(context, "Unable to load your account. Please try again later." );

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection errors and error HTTP statuses reported by Volley end here,
                // with their own toast wording.
                progressDialog.dismiss();
                App.showToast(context, "Unable to load your account balance. Please try again later." );
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form parameters are sent; the phone number travels in the URL.
                return new HashMap<>();
            }
        };

        RequestQueue requestQueue = App.requestQueue();
        // Clears the whole shared queue cache, not just this URL's entry.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        stringRequest.setShouldCache(false);
        // DefaultRetryPolicy values: 50000 ms initial timeout, one retry and backoff multiplier
        // 1.0, so the retry's timeout grows to 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
    }
}
