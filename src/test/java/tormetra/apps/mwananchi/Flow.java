package tormetra.apps.mwananchi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.android.volley.NetworkDispatcher;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Test helpers: the stub server, the main looper while replies arrive, and the screens the app opens. */
public final class Flow {
    private Flow() {}

    /** Starts the stub server (once) with its seed state, and names this device. */
    public static void server() {
        StubServer.start();
        StubServer.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity the app starts, and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given activity (skipping others) and opens it. */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent intent;
        do {
            intent = nextStarted();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts an activity as the app would, with no extras. */
    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        await("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog holding a view with this text, and returns it. */
    public static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        await("dialog with \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.getWindow() != null && holds(d.getWindow().getDecorView(), text)) {
                found[0] = d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (holds(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Volley's network threads alive in this run: each request queue starts four and keeps them till it stops. */
    public static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Types text into a view of the activity. */
    public static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        assertNotNull("no view " + id, field);
        field.setText(text);
    }
}
