/*
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview,
 * not served by any registry): shows its items one after the other, each when the one before is
 * dismissed, once per sequence id (finished ids are kept in SharedPreferences).
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final SharedPreferences preferences;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        this.preferences = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        items.add(sequenceItem);
        return this;
    }

    public void start() {
        if (!preferences.getBoolean(sequenceId, false))
            showItem(0);
    }

    private void showItem(final int index) {
        if (index == items.size()) {
            preferences.edit().putBoolean(sequenceId, true).apply();
            return;
        }
        items.get(index).show(() -> showItem(index + 1));
    }
}
