/*
 * Feeds a grid of labelled icons: position i shows label web[i] and image Imageid[i] in a
 * row_grid_2 view, inside a coloured circle picked by position. The constructor notes whether its
 * context is the Home activity, and getView uses that to draw some positions disabled there. Rows
 * are recycled, so getView resets the enabled state and colour before it applies the per-position
 * ones.
 */
package tormetra.apps.mwananchi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] Imageid;
    private int padding;
    /**
     * True only when built with a Home context; otherwise no position is disabled.
     */
    private boolean home;

    public CustomGrid(Context c, String[] web, int[] Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;

        padding = c.getResources().getDimensionPixelSize(R.dimen.size_8);
        if (c instanceof Home)
            home = true;
    }

    @Override
    public int getCount() {
        // The count comes from web alone, so Imageid needs at least as many entries or getView
        // goes out of bounds.
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object or id, so callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            grid = new View(mContext);
            // Inflating with the parent but false sizes the row by the grid's layout params
            // without adding it; the grid adds it itself.
            grid = inflater.inflate(R.layout.row_grid_2, parent, false);
        }

        TextView titleText = (TextView) grid.findViewById(R.id.item_text);
        FrameLayout fl_image = grid.findViewById(R.id.fl_image);
        ImageView imageView = grid.findViewById(R.id.item_image);

        // A reused row may come from a disabled position, or one of another colour.
        grid.setEnabled(true);
        fl_image.setBackgroundResource(R.drawable.circle_blue);
        // Items on the home screen other than 0, 1, 6 and 8 are shown disabled
        if (position == 1) {
            // Positions 1 to 7 and 9 each get their own circle colour. Positions 0 and 8 keep the
            // layout's blue, set above.
            fl_image.setBackgroundResource(R.drawable.circle_red);

        } else if (position == 2) {
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_blue);

        } else if (position == 3) {
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_pink);

        } else if (position == 4) {
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_purple);

        } else if (position == 5) {
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_orange);

        } else if (position == 6) {
            fl_image.setBackgroundResource(R.drawable.circle_yellow);

        } else if (position == 7) {
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_lime);

        } else if (position == 9) {
            // There is no branch for 8 or for any position past 9, so those keep the blue circle
            // and stay enabled even on home.
            if (home) grid.setEnabled(false);
            fl_image.setBackgroundResource(R.drawable.circle_brown);

        }

        // For example, position 3 on home is disabled and pink, and shows web[3] with Imageid[3].
        titleText.setText(web[position]);
        imageView.setImageResource(Imageid[position]);

        return grid;
    }
}
