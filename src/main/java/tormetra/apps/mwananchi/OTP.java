package tormetra.apps.mwananchi;

import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the one-time code of the SMS that SMSr passes on in the "mySMS" extra (the SMS extras
 * bundle, holding "pdus"). The code is the digits of the first part's body.
 */
public class OTP extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("One-time code");

        Bundle sms = getIntent().getBundleExtra("mySMS");
        if (sms != null) {
            Object[] pdusObj = (Object[]) sms.get("pdus");
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdusObj[0]);
            String code = message.getMessageBody().replaceAll("[^0-9]", "");
            ((TextView) findViewById(R.id.tv_code)).setText(code);
        }
    }
}
