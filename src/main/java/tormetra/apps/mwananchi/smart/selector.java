/*
 * Full-screen start screen that shows today's date and a greeting with a matching background for
 * the hour. Taps go either to smart actions or to the PIN and finger screens. onCreate gets the
 * greeting from getSeason, passes it to loadImages, and wires four text views to one smart
 * instance. handlePin and handleFinger start their screen and finish this one, so back does not
 * return here.
 */
package tormetra.apps.mwananchi.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tormetra.apps.mwananchi.CustomPinActivity;
import tormetra.apps.mwananchi.R;

public class selector extends AppCompatActivity {
    Calendar c;
    TextView textView,sahiSeason,greetingTextView,locationTextView,faqTextView,feedbackTextView,contactTextView;
    RelativeLayout relativeLayout;
    /**
     * Written by getSeason and holds the greeting last computed.
     */
    String time;
    /**
     * Built with this activity as its context, so the screens that smart opens are started from
     * here.
     */
    smart smartActions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selector);
        textView = findViewById(R.id.tarehe);
        relativeLayout = findViewById(R.id.majira);
        sahiSeason = findViewById(R.id.mrng);
        greetingTextView = findViewById(R.id.m);
        smartActions = new smart(selector.this);
        this.locationTextView = findViewById(R.id.locationTextView);
        this.faqTextView = findViewById(R.id.faqTextView);
        this.contactTextView = findViewById(R.id.contactTextView);
        this.feedbackTextView = findViewById(R.id.feedbackTextView);

        c = Calendar.getInstance();
        // Pattern gives a short month name, two-digit day, a comma with no space and a four-digit
        // year, in the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy");
        String formattedDate = df.format(c.getTime());
        System.out.println(formattedDate);
        textView.setText(formattedDate);
        String sahi = getSeason();
        sahiSeason.setText(sahi);
        loadImages(sahi);

        // listen for click event on location
        this.locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smartActions.location();
            }
        });

        // listen for click event on QUIZ
        this.faqTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smartActions.quiz(selector.this);
            }
        });

        // listen for click event on contact
        this.contactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smartActions.contact();
            }
        });

        // listen for click event on feedback
        this.feedbackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smartActions.feedback();
            }
        });
    }

    private void loadImages(String sahi) {
        // Matches the exact strings getSeason returns. Evening and night also turn the greeting
        // text white to sit on the darker backgrounds; morning and afternoon keep the layout's
        // colour.
        if (sahi.equalsIgnoreCase("Good Morning")) {
            relativeLayout.setBackgroundResource(R.drawable.mrng);
        } else if (sahi.equalsIgnoreCase("Good Afternoon")) {
            relativeLayout.setBackgroundResource(R.drawable.afternoon);
        } else if (sahi.equalsIgnoreCase("Good Evening")) {
            relativeLayout.setBackgroundResource(R.drawable.evening);
            greetingTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (sahi.equalsIgnoreCase("Good Night")) {
            relativeLayout.setBackgroundResource(R.drawable.jioni);
            greetingTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

    }

    private String getSeason() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Hour bands are 0-11 morning, 12-15 afternoon, 16-20 evening and 21-23 night: hour 15
        // gives afternoon and 16 gives evening. The final else covers hours outside 0-23, which
        // HOUR_OF_DAY never returns.
        if (hour >= 0 && hour < 12) {
            time = "Good Morning";
        } else if (hour >= 12 && hour < 16) {
            time = "Good Afternoon";
        } else if (hour >= 16 && hour < 21) {
            time = "Good Evening";
        } else if (hour >= 21 && hour < 24) {
            time = "Good Night";
        } else {
            time = "Good Morning";
        }
        return time;
    }

    public void handlePin(View v)
    {
        // Finishing after the start drops this screen from the back stack.
        startActivity(new Intent(this,CustomPinActivity.class));
        finish();
    }

    public void handleFinger(View v)
    {
        startActivity(new Intent(this,finger.class));
        finish();
    }
}
