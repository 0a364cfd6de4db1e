/*
 * Helpers for asking for runtime permissions and for checking whether SMS and call-log reading are
 * granted. requestPermission first shows an ALLOW/DENY explanation when the system says a
 * rationale is due, and otherwise asks straight away; the result reaches the Activity's permission
 * callback with the given code.
 */
package tormetra.apps.mwananchi.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {
    /**
     * Request codes returned to the Activity's permission callback to tell the two requests apart.
     */
    public static final int READ_SMS = 101;
    public static final int READ_CALL = 102;

    public static void requestPermission(Activity activity, String permission, int code, String message) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("ALLOW", (dialog, which) -> {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
                    })
                    .setNeutralButton("DENY", (dialog, which) -> {
                        dialog.dismiss();
                        // Declining closes the calling Activity, not just the dialog.
                        activity.finish();
                    })
                    .create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    /**
     * True only when READ_SMS is granted right now; it never prompts.
     */
    public static boolean grantedReadSms(Context context) {
        return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean grantedReadCalls(Context context) {
        return (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED);
    }
}
