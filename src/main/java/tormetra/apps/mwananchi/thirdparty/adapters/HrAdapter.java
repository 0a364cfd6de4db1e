/*
 * Supplies Hr names to a spinner-style widget. The shown item uses the hr_menu layout and each
 * drop-down entry uses hr_row; both hold a txtDropDownLabel text view. The data comes from a
 * static list, so every HrAdapter instance, and any code that fills hrs, shares the same entries.
 * The list must be filled before the widget asks for views. Both view methods reuse a passed-in
 * row when given one and keep its label holder in the row's tag, so findViewById runs only when a
 * row is first inflated.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.models.Hr;

public class HrAdapter extends BaseAdapter {
    /**
     * This list is static and public, so its contents are shared across the whole app process and
     * outlive any one adapter.
     */
    public static ArrayList<Hr> hrs = new ArrayList<Hr>();
    public LayoutInflater mInflater;

    public HrAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRowHolder holder = null;
        // View is invoked when item are selected

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hr_menu, parent, false);
            holder = new ItemRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the holder that was attached to it when it was
            // inflated.
            holder = (ItemRowHolder) convertView.getTag();
        }

        showData(holder.label, position);
        return convertView;
    }

    @Override
    public Hr getItem(int position) {
        return hrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getCount() {
        return hrs.size();
    }

    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        ItemRow holder = null;
        // View is invoked when drop down is shown
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hr_row, parent, false);
            holder = new ItemRow(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemRow) convertView.getTag();
        }
        // fetch data from object and assign to holder object
        showData(holder.label, position);
        return convertView;
    }

    /**
     * The closed view and the drop-down entries both show the name field of the Hr at that
     * position.
     */
    private void showData(TextView _tv, int _position) {
        _tv.setText(hrs.get(_position).name);
    }

    private class ItemRow {
        TextView label;

        ItemRow(View row) {
            label = (TextView) row.findViewById(R.id.txtDropDownLabel);
        }
    }

    private class ItemRowHolder {
        TextView label;

        ItemRowHolder(View row) {
            label = (TextView) row.findViewById(R.id.txtDropDownLabel);
        }
    }
}
