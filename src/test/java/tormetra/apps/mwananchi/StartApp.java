/*
 * Drives the app from its launcher entry under Robolectric with native graphics, as a manual run
 * rather than a check. start() builds the launcher activity, then each activity the previous one
 * started, prints the last screen's view tree through dump() and renders its decor view into a
 * PNG. The only assertion is that a launcher activity exists, and safeName() keeps dump() going
 * for ids that have no resource name.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): starts the stub server, launches the manifest's launcher activity under
 * Robolectric, follows the screens it opens (-Dstart.steps, default 1: the splash opens SignIn), prints
 * the last screen's views and draws it to a PNG (-Dstart.png, default target/start.png).
 * Not matched by surefire's default includes: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Flow.server();
        Context ctx = RuntimeEnvironment.getApplication();
        // The launch intent carries the component of the manifest's MAIN/LAUNCHER activity, which
        // build() needs; it is null when there is none, hence the assertion.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        Activity activity = build(launch);
        // Each pass replaces activity with the one the previous screen started, so start.steps=2
        // builds the launcher, the screen it opens and the one after that; 0 or a negative value
        // keeps the launcher screen.
        for (int i = Integer.getInteger("start.steps", 1); i > 0; i--) {
            activity = build(Flow.nextStarted());
        }
        Flow.await("the screen to settle", () -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        dump(root, "");

        String out = System.getProperty("start.png", "target/start.png");
        // A decor view that was never measured reports 0, and Bitmap.createBitmap rejects a zero
        // size, so the 320x470 fallback keeps the capture possible.
        int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(out);
        // A relative name such as start.png has no parent, so the absolute form is taken before
        // the folders are created.
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot " + w + "x" + h + " -> " + f.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Opening " + cls.getName());
        // setup() runs the activity through create, start, resume and making it visible, so its
        // views are attached before they are dumped or drawn.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are left out, together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        // Ids made at runtime have no resource entry, so the lookup throws and the id is printed
        // in hex instead.
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
    }
}
