/*
 * Two Robolectric tests of the launch path, each starting from Flow.server(): one checks that the
 * manifest's launcher is Splash and that it leads to SignIn with the email field shown, the other
 * raises the server's minimum version and expects EndOfRoad to be started next.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The start: the launcher checks the version with the server, then opens SignIn or the dead end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Flow.server();
    }

    @Test
    public void launcherChecksTheVersionAndOpensSignIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(Splash.class, launch).setup();
        assertTrue(Flow.open(SignIn.class).findViewById(R.id.ui_login_email).isShown());
    }

    @Test
    public void aVersionNoLongerServedEndsAtTheDeadEnd() {
        // The test relies on the app's own version being below 22, so the version check must
        // reject it.
        StubServer.state().minVersion(22);
        Flow.launch(Splash.class);
        assertEquals(EndOfRoad.class.getName(), Flow.nextStarted().getComponent().getClassName());
    }
}
