/*
 * Sets per-item spacing for a grid RecyclerView. From the item's adapter position it finds the
 * column and splits the spacing between the left and right insets so that the gaps between columns
 * stay equal. Flags choose whether the outer edges, the top row and the item bottoms also get
 * spacing.
 */
package tormetra.apps.mwananchi;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemsDecoration extends RecyclerView.ItemDecoration {
    int spanCount;
    boolean includeEdge;
    int spacing;
    boolean includeTop;
    boolean includeBottom;

    public ItemsDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop, boolean includeBottom) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0 to 2 get left/right insets of 30/10,
            // 20/20 and 10/30, so every gap and both outer edges total 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top inset in this branch, and includeBottom is read only
            // here.
            if (includeTop && position < spanCount) { // top edge
                outRect.top = spacing;
            }
            if (includeBottom) {
                outRect.bottom = spacing; // item bottom
            }
        } else {
            // The same numbers give 0/20, 10/10 and 20/0, which keeps 30 between columns and
            // leaves nothing at the outer edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Here every row but the first gets a top inset, so the first row sits flush.
            if (includeTop && position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
