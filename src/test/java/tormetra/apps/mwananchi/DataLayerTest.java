/*
 * Tests the two session helpers and the app's layouts under Robolectric. Getters are read with
 * nothing stored, then values are written and read back, showing that the two helpers keep
 * separate data. Finally, each XML file in the layout folder is inflated inside a launched
 * activity.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/** The stored session (RealmUtils, RealmUtilsThird on the Realm stand-in) and the app's layouts. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void gettersWithNoRowAnswerTheirDefaults() {
        assertEquals("", RealmUtils.getPhoneNumber());
        assertFalse(RealmUtils.welcomed());
        assertFalse(RealmUtils.loggedOut());
        assertFalse(RealmUtils.isPassCodeSet());
        // Defaults differ by getter: the email flag is the string "0" and the role is null, not
        // empty.
        assertEquals("0", RealmUtils.isEmailVerified());
        assertNull(RealmUtils.getUserRole());
        assertEquals("", RealmUtils.getProfileURL());
        assertEquals("", RealmUtilsThird.getPhoneNumber());
        assertFalse(RealmUtilsThird.isSignedIn());
    }

    @Test
    public void valuesWrittenAreReadBackFromOneRowPerModel() {
        RealmUtils.setPhoneNumber("0712345678");
        RealmUtils.setLoggedIn(true);
        RealmUtils.setRole("Member");
        assertEquals("0712345678", RealmUtils.getPhoneNumber());
        // The logged-in flag is read back through its inverse, so writing true makes loggedOut
        // answer false.
        assertFalse(RealmUtils.loggedOut());
        assertEquals("Member", RealmUtils.getUserRole());

        RealmUtilsThird.setCode("CM001");
        RealmUtilsThird.setSignedIn(true);
        assertEquals("CM001", RealmUtilsThird.getCode());
        assertTrue(RealmUtilsThird.isSignedIn());
        // the two models are separate rows: the member's phone is not the manager's
        assertEquals("", RealmUtilsThird.getPhoneNumber());
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        // The activity gives a themed context, so theme attributes in the layouts resolve.
        Activity activity = Flow.launch(NoInternet.class);
        LayoutInflater inflater = activity.getLayoutInflater();
        FrameLayout parent = new FrameLayout(activity);
        // The relative path resolves against the working directory.
        for (String file : new File("src/main/res/layout").list()) {
            // The resource name is the file name without its extension: main.xml looks up main.
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertTrue(name, id != 0);
            // The parent only supplies layout params and nothing is attached; any inflation error
            // throws and fails the test.
            inflater.inflate(id, parent, false);
        }
    }
}
