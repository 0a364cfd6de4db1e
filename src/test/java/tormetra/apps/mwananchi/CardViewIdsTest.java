/*
 * Checks under Robolectric that every id in each nested class of androidx.cardview.R, except
 * styleable, resolves in the app's resource table to that class's type name and the field's own
 * name.
 */
package tormetra.apps.mwananchi;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The given androidx.cardview.R keeps its ids: each names the same resource in the app's table. */
@RunWith(RobolectricTestRunner.class)
public class CardViewIdsTest {

    @Test
    public void givenIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : androidx.cardview.R.class.getDeclaredClasses()) {
            // Styleable fields hold int arrays and attribute indices rather than resource ids, so
            // reading them as ids would not work.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getDeclaredFields()) {
                int id = f.getInt(null);
                assertEquals(f.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                // Resource entry names may contain dots where R fields use underscores, so an
                // entry such as CardView.Dark is compared as CardView_Dark.
                assertEquals(f.getName(), f.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }
}
