/*
 * Shows a dialog for picking a date of birth that cannot be later than 18 years before today, and
 * toasts the chosen date when OK is pressed. getDate takes a View so it can serve as a click
 * handler, and it hands off to RushaDate. RushaDate builds a new dialog on each call from the
 * mcalendar layout and wires its picker and buttons to the shared dateofkuzaliwa field.
 */
package tormetra.apps.mwananchi;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Testing extends AppCompatActivity {
    DatePicker dpDate;
    private SimpleDateFormat dateFormatter;
    /**
     * Holds the picked date as dd-MM-yyyy; each RushaDate call resets it to the cutoff date before
     * the picker can change it.
     */
    String dateofkuzaliwa="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);

        setTitle("");
    }



    public void getDate(View view) {


        RushaDate();
    }
    /**
     * The views are looked up through dialog.findViewById because they live in the dialog's own
     * layout, not in the activity's content view.
     */
    private void RushaDate(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mcalendar);
        final TextView selected = (TextView) dialog.findViewById(R.id.SelctDate);
        Button okButton = (Button) dialog.findViewById(R.id.dbirthOk);
        Button cancelButton = (Button)dialog.findViewById(R.id.dbirthCancel);
        dpDate = (DatePicker) dialog.findViewById(R.id.dpDate);

        // Latest selectable birth date: 18 years ago today
        final Calendar today = Calendar.getInstance();
         today.setTime(new Date());
        today.add(Calendar.YEAR, -18);
        // The cutoff is in epoch milliseconds, the unit setMaxDate expects, so no later day can be
        // picked.
        long cutoffDate = today.getTime().getTime();
        dpDate.setMaxDate(cutoffDate);

        // The picker opens on the cutoff date itself, which OK shows until the listener sets another.
        dateofkuzaliwa = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(today.getTime());
        // Calendar.MONTH is zero-based, and so is DatePicker's month argument, so the value passes
        // through unchanged.
        dpDate.init(today.get(Calendar.YEAR),today.get(Calendar.MONTH) , today.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                today.get(Calendar.DAY_OF_WEEK);
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Calendar newDate = Calendar.getInstance();
                // set changes only the year, month and day, so the time of day stays at now; the
                // dd-MM-yyyy pattern drops the time anyway.
                newDate.set(year, monthOfYear, dayOfMonth);

                dateofkuzaliwa = dateFormatter.format(newDate.getTime());
                selected.setText("Currently selected: " + dateFormatter.format(newDate.getTime()));
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                App.showToast(getApplicationContext(),"Your date of birth is: "+dateofkuzaliwa);
            }
        });

        // Cancel closes without a toast, but dateofkuzaliwa keeps the last picked value until the
        // next RushaDate call resets it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

}
