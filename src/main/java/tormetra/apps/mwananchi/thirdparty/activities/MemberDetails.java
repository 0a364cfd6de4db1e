/*
 * Reads a Loanees parcel and an optional loanType string from the launching intent, fills the
 * name, amount and status views, and wires the approve button to a request built from the loan's
 * reference, its phone and the stored code. All setup happens once in onCreate, and the click
 * handler only uses values captured there.
 */
package tormetra.apps.mwananchi.thirdparty.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.endpoints.EndPointsThird;
import tormetra.apps.mwananchi.thirdparty.models.Loanees;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.utilities.AppUtils;

/**
 * Shows one loanee passed in under "loanee_key". The approve button is hidden when the screen was
 * opened from the approved or rejected list; it approves the loan with the manager's code and
 * closes the screen on success.
 */
public class MemberDetails extends AppCompatActivity {
    private TextView tvName,tvOccupation,tvLoanAmount,tvLoanStatus;
    private Button btnApprove;
    private String TAG = MemberDetails.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() must be non-null here, so a launch with no extras fails on this line. Extras
        // that lack the key reach the AssertionError below instead.
        Loanees loanData= getIntent().getExtras().getParcelable("loanee_key");
        String loanType = getIntent().getStringExtra("loanType");

        if(loanData != null){
            //do nothing
        }else {
            throw new AssertionError("No data item received!");
        }

        tvName = (TextView)findViewById(R.id.tv_name);
        tvOccupation = (TextView)findViewById(R.id.tv_occupation);
        tvLoanAmount = (TextView)findViewById(R.id.tv_loanAmout);
        tvLoanStatus =(TextView)findViewById(R.id.loanStatus);
        btnApprove = (Button)findViewById(R.id.btn_approve);
        String loanRef = loanData.getLoanref();
        tvName.setText(loanData.getName());
        // Removes the ".00" cents suffix for display, so a principle of "5000.00" shows as "Kshs
        // 5000". Other decimals such as "5000.50" are left as they are.
        String loanAmount = loanData.getPrinciple().replace(".00","");
        tvLoanAmount.setText("Kshs " + loanAmount);
        String phone = loanData.getPhone();

        // The raw loanType value doubles as the status label. Any value other than the two listed
        // keeps the button visible, as "newLoans" does, and a null value leaves both the label and
        // the button as the layout set them.
        if(loanType!=null){
            tvLoanStatus.setText(loanType);
            switch (loanType){
                case "newLoans":
                    break;
                case "approvedLoans":
                    btnApprove.setVisibility(View.GONE);
                    break;
                case "rejectedLoans":
                    btnApprove.setVisibility(View.GONE);
                    break;
            }
        }

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loanRef and phone were read once in onCreate, so every tap sends the same pair.
                // The code is fetched from RealmUtilsThird at tap time.
                Map<String, String> params = new HashMap<>();
                params.put("loanref", loanRef);
                params.put("phone", phone);
                params.put("code", RealmUtilsThird.getCode());
                AppUtils.approve(MemberDetails.this, EndPointsThird.LOAN_APPROVE_URL, params, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

    }
}
