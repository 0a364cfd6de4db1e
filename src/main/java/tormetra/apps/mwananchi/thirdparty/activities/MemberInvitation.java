/*
 * Collects phone numbers typed by the user into an in-memory list shown in a RecyclerView, then
 * sends them all as one invitation request. The adapter holds the same ArrayList instance as the
 * activity, so changes made from either side show after notifyDataSetChanged. handleInvite turns
 * each number into 254 form, serialises the list to a JSON array string and posts it with the
 * stored code through ApiRepository. A blocking dialog stays up until the response arrives.
 * handleAdd, handleCancel and handleInvite are public handlers that take a View.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.Interfaces.ApiListener;
import tormetra.apps.mwananchi.thirdparty.repositories.ApiRepository;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class MemberInvitation extends AppCompatActivity {

    private static final String TAG = MemberInvitation.class.getSimpleName();
    EditText phoneInput;
    Toolbar toolbar;
    /**
     * The numbers entered so far, in the order they were added. It is shared by reference with the
     * adapter and read by handleInvite and handleCancel.
     */
    ArrayList<String> arrayList;
    ListuserAdapter adapter;
    RecyclerView contacts_rv;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_invitation);
        phoneInput = findViewById(R.id.phoneInput);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pbar = findViewById(R.id.pbar);
        contacts_rv = findViewById(R.id.contacts_rv);
        arrayList = new ArrayList<>();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        arrayList.clear();
        adapter = new ListuserAdapter(MemberInvitation.this ,arrayList);
        contacts_rv.setAdapter(adapter);
        // The progress bar is hidden at start and never shown here; handleInvite waits behind
        // AppUtils' dialog instead.
        pbar.setVisibility(View.GONE);
    }

    public void handleAdd(View view) {
        String number = phoneInput.getText().toString();
        // Only an empty field is rejected. Whitespace is not trimmed, so a value made only of
        // spaces is added as a number.
        if (number.isEmpty()) {
            phoneInput.setError("Enter Phone Number");
            phoneInput.requestFocus();

        } else {
            // Duplicates are matched on the exact text, so "0712345678" and "0712 345 678" are
            // both accepted as separate entries.
            if(arrayList.contains(number)){
                Toast.makeText(this, "Number already added", Toast.LENGTH_SHORT).show();
            }else {
                phoneInput.setError("");
                arrayList.add(number);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Binds each number to a checkable text row. Its click handler changes the activity's
     * arrayList directly, which is the same list as its own strings field.
     */
    private class ListuserAdapter extends RecyclerView.Adapter<ListuserAdapter.listMyViewHolder> {

        Context context;
        ArrayList<String> strings;

        public ListuserAdapter(Context context, ArrayList<String> strings) {
            this.context = context;
            this.strings = strings;
        }

        @Override
        public listMyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.item_contact_cool, parent, false);
            return new listMyViewHolder(view);
        }

        @Override
        public void onBindViewHolder( listMyViewHolder holder, final int position) {
            // phone is captured per bind, so the click handler removes or re-adds the number that
            // row showed, not whatever sits at that position later.
            final String phone =  strings.get(position);
            holder.tvPhone.setText(phone);
            // Rows are recycled, so the check state is reset on every bind; otherwise a reused row
            // could carry over the previous number's state.
            holder.tvPhone.setChecked(false);

            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling happens first, so a tap on an unchecked row makes it checked and
                    // removes its number from the list, and the refresh then drops the row. The
                    // re-add branch runs only when a tap finds the row already checked.
                    holder.tvPhone.toggle();
                    if (holder.tvPhone.isChecked()) {
                        arrayList.remove(phone);
                        adapter.notifyDataSetChanged();

                    } else {
                        arrayList.add(phone);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        private class listMyViewHolder extends RecyclerView.ViewHolder {
            public View mView;
            TextView tvName;
            public CheckedTextView tvPhone;
            private CheckBox checkBox;
            public CircleImageView imageView;

            public listMyViewHolder( View mView) {
                super(mView);
                this.tvName = mView.findViewById(R.id.tv_name);
                this.tvPhone = mView.findViewById(R.id.tv_phone);
                this.imageView = mView.findViewById(R.id.imageView);
                this.mView = mView;
                this.checkBox = mView.findViewById(R.id.cb_selection);

            }

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    public void handleCancel(View view) {
        // With nothing entered the screen closes at once. Otherwise the user must confirm, and
        // "Yes" empties the list before finishing.
        if (arrayList.size() == 0) {
            finish();
        } else {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .create();
            alert.setTitle("Member Invitation");
            alert.setMessage("Are you sure you want to cancel?");
            // Yes sits on the neutral button and No on the negative one, so they take those dialog
            // slots rather than the positive slot.
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            arrayList.clear();
                            finish();
                        }
                    });
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.show();
        }
    }

    public void handleInvite(View view) {
        AppUtils.showDialog(MemberInvitation.this);
        ArrayList<String> contactsArray = new ArrayList<>();
        // Turns each entry into 254 form. "0712345678" becomes "254712345678" because replaceFirst
        // hits the leading zero. For entries starting with "+254", the code string resource is
        // replaced with "254". Anything else is sent as typed.
        for (String contacts : arrayList) {
            String contact;
            if (contacts.startsWith("0")) {
                contact = contacts.replaceFirst("0", "254");
            } else if (contacts.startsWith("+254")) {
                contact = contacts.replaceFirst(MemberInvitation.this.getString(R.string.code), "254");
            } else {
                contact = contacts;
            }
            contactsArray.add(contact);
        }

        Map<String, String> params = new HashMap<>();
        // The TypeToken fixes the element type, so Gson writes a plain JSON array of strings such
        // as ["254712345678","254722000000"], which goes into the single phone parameter.
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        String json = new Gson().toJson(contactsArray, listType);
        Log.e(TAG, "onClick: contacts are: \n" + json);
        params.put("phone", json);
        params.put("code", RealmUtilsThird.getCode());

        ApiRepository.getInstance().request(params, Request.Method.POST, EndPointsThird.INVITE_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                Log.e(TAG, "onResponse: invite response is " + response);
                Log.e(TAG, "onResponse: invite error is " + error);
                AppUtils.dismissDialog();
                // Only a body equal to "success", ignoring case, counts as sent. Otherwise the
                // dialog shows the error text if there is one, or else the raw response.
                final boolean sent = "success".equalsIgnoreCase(response);
                AppUtils.showInfoDialog(MemberInvitation.this, "Invite", sent ? "Invite  sent successfully" : error != null ? error : response, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // a failed invite keeps the screen and its numbers for another try
                        if (sent)
                            finish();
                    }
                });
            }
        }, MemberInvitation.this);

    }
}
