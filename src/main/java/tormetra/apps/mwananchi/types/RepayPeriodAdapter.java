/*
 * Adapts a list of LoanType entries for a spinner-style widget, showing each entry's message as
 * its label. The caller fills the public periods list, and count, items and labels all read from
 * it, while ids are just positions. The closed view is inflated from period_menu and each
 * drop-down row from period_row. Both layouts are expected to hold a TextView with id
 * txtDropDownLabel. Each inflated view keeps its holder in its tag, so a recycled view skips the
 * lookup.
 */
package tormetra.apps.mwananchi.types;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tormetra.apps.mwananchi.R;

public class RepayPeriodAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * Starts empty, so nothing shows until the caller adds entries; every adapter call reads this
     * list directly.
     */
    public ArrayList<LoanType> periods = new ArrayList<>();

    public RepayPeriodAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public LoanType getItem(int position) {
        return periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when periods is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRowHolder holder = null;
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.period_menu, parent, false);
            holder=new ItemRowHolder(convertView);

            convertView.setTag(holder);
        }else{
            // A recycled view already carries the holder set when it was inflated, so the label is
            // found without another findViewById.
            holder=(ItemRowHolder)convertView.getTag();
        }
        showData(holder.label, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemRow holder = null;
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.period_row, parent, false);
            holder=new ItemRow(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ItemRow)convertView.getTag();
        }
        showData(holder.label, position);
        return convertView;
    }

    private void showData(TextView tvLabel, int position){
        tvLabel.setText(periods.get(position).message);
    }
    private class ItemRow {
        TextView label;
        ItemRow(View row) {
            label = (TextView)row.findViewById(R.id.txtDropDownLabel);
        }
    }
    private class ItemRowHolder {
        TextView label;
        ItemRowHolder(View row) {
            label = (TextView)row.findViewById(R.id.txtDropDownLabel);
        }
    }
}
