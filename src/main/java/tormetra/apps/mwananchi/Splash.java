/*
 * Plays the splash image's fade-in, then a rotation. When the rotation ends it starts a fade-out
 * and posts the app version to the server. A "success" reply, or any network error, opens SignIn
 * and closes the splash. Any other reply goes to AppUtils.oldVersion instead, and the splash stays
 * open. The window is laid out full screen behind a transparent status bar.
 */
package tormetra.apps.mwananchi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import tormetra.apps.mwananchi.endpoints.EndPoints;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.utilities.RealmUtils;

public class Splash extends AppCompatActivity {

    private static final String TAG = Splash.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_splash);
        setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the status bar, which changeStatusBarColor then makes
            // transparent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        // set the status bar color
        changeStatusBarColor();
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        final Animation rotateAnimation= AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
        final Animation faddein= AnimationUtils.loadAnimation(getBaseContext(), R.anim.faddein);
        final Animation abc_out= AnimationUtils.loadAnimation(getBaseContext(), R.anim.abc_fade_out);
        imageView.startAnimation(faddein);
        faddein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                imageView.startAnimation(rotateAnimation);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Version checking starts at the same moment as the fade-out, so navigation can
                // happen while it still runs.
                imageView.startAnimation(abc_out);

                Validate_Version();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void Validate_Version() {

        StringRequest sr = new StringRequest(Request.Method.POST, EndPoints.CONFIRM_APPVESION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Compared ignoring case; any other body is treated as an outdated version.
                if (response.equalsIgnoreCase("success")) {

                    next();

                } else {


                    AppUtils.oldVersion(Splash.this);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error still continues to SignIn, so the app opens without a server
                // check.
                next();


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                Log.e(TAG, "getParams: CURRENT VERSION IS 21");

                // The version number sent is a fixed 21, with the device id that RealmUtils holds.
                param.put("appversion", String.valueOf(21));
                param.put("uniqid", RealmUtils.getDeviceUniqueId());


                return param;
            }
        };

        // A new Volley queue is built for this one request instead of the app-wide queue.
        RequestQueue requestQueue = Volley.newRequestQueue(Splash.this);
        requestQueue.getCache().clear();
        requestQueue.add(sr);
        sr.setShouldCache(false);
        // Each attempt may take up to 50000 ms, with Volley's default retries and backoff.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    private void changeStatusBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // The status bar colour takes effect only when the window draws system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }



    /**
     * CLEAR_TOP plus finish removes the splash from the back stack.
     */
    private void next() {

        Intent k_invest = new Intent(Splash.this, SignIn.class);
        k_invest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(k_invest);
        finish();
    }

}
