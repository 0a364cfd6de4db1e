/*
 * Routes incoming SMS from the sender "COUNTERONE" to the screen that is waiting for it. Other
 * screens store a "fromwhere"/"towhere" pair in the "counterone" preferences. onReceive reads that
 * pair and decodes each PDU. For a message from SMS_FROM whose pair matches a known flow, it
 * clears both keys and starts OTP or ResetPin with the raw SMS bundle, which those activities
 * decode again. Messages from other senders are ignored.
 */
package tormetra.apps.mwananchi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.TextView;

public class SMSr extends BroadcastReceiver {

    SharedPreferences sharedPreferences;
    private static final int NOTIFY_ME_ID = 1337;
    final SmsManager sms = SmsManager.getDefault();
    Notification myNotication;
    NotificationManager manager;
    SharedPreferences.Editor editor;
    String fromwhere = null, towhere = null;
    /**
     * Compared case-insensitively with each message's display originating address.
     */
    public static String SMS_FROM = "COUNTERONE";
    static TextView numberss;

    @Override
    public void onReceive(Context context, Intent intent) {

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = context.getSharedPreferences("counterone", Context.MODE_PRIVATE);

        // Both default to empty, so when no flow is pending no branch below matches.
        fromwhere = sharedPreferences.getString("fromwhere", "");
        towhere = sharedPreferences.getString("towhere", "");

        final Bundle bundle = intent.getExtras();

        try {
            if (bundle != null) {
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                // A long SMS arrives as several PDUs. After the first part from SMS_FROM is
                // handled, fromwhere is empty, so later parts match no branch and at most one
                // activity is started per broadcast.
                for (int j = 0; j < pdusObj.length; j++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[j]);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();

                    if (senderNum.equalsIgnoreCase(SMS_FROM)) {
                        //check if message from server is for which page, i.e OTP, Reset etc
                        Log.i("fromwhere", fromwhere);
                        Log.i("To where", towhere);

                        // The resetpassword/NewPassword flow only clears the pending pair; it
                        // starts no screen.
                        if (fromwhere.length() > 0 && fromwhere.equalsIgnoreCase("resetpassword") && towhere.equalsIgnoreCase("NewPassword")) {
                            sharedPreferences.edit().putString("fromwhere", "").apply();
                            sharedPreferences.edit().putString("towhere", "").apply();
                        } else if (fromwhere.length() > 0 && fromwhere.equalsIgnoreCase("signin") && towhere.equalsIgnoreCase("OTP")) {
                            sharedPreferences.edit().putString("fromwhere", "").apply();
                            sharedPreferences.edit().putString("towhere", "").apply();

                            Intent i = new Intent(context, OTP.class);
                            // The whole extras bundle, with all its PDUs, is handed over; OTP
                            // receives it under "mySMS".
                            i.putExtra("mySMS", bundle);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        } else if (fromwhere.length() > 0 && fromwhere.equalsIgnoreCase("resetpin") && towhere.equalsIgnoreCase("ResetPin")) {

                            sharedPreferences.edit().putString("fromwhere", "").apply();
                            sharedPreferences.edit().putString("towhere", "").apply();

                            Intent i;
                            i = new Intent(context, ResetPin.class);
                            i.putExtra("RESET", bundle);
                            // A receiver context is not an activity, so starting an activity from
                            // it needs FLAG_ACTIVITY_NEW_TASK.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);


                        } else if (fromwhere.length() > 0 && fromwhere.equalsIgnoreCase("devicechange") && towhere.equalsIgnoreCase("ResetPin")) {

                            sharedPreferences.edit().putString("fromwhere", "").apply();
                            sharedPreferences.edit().putString("towhere", "").apply();

                            Intent i;
                            i = new Intent(context, ResetPin.class);
                            i.putExtra("RESET", bundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                        // The flow is consumed: the local copy is cleared as the stored keys are.
                        fromwhere = "";
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, for example from a bundle without "pdus", is only logged, and the
            // rest of that broadcast's messages are skipped.
            Log.e("SmsReceiver", "Exception smsReceiver" + e);

        }
    }
}
