/*
 * Binds a list of Share records to item_share rows, showing each one's month, monthly contribution
 * and total shares as text. The adapter holds the list passed to its constructor, so addItem
 * appends to that same list and notifies the view of the new last row.
 */
package tormetra.apps.mwananchi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.models.Share;

public class StatementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Share> items;

    public StatementsAdapter(List<Share> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null Share gives type 1; a null entry fails instanceof and falls back to the
        // default type.
        if (items.get(position) instanceof Share) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType is not checked, so every row inflates item_share.
        return new SharesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SharesViewHolder) {
            Share share = items.get(position);
            SharesViewHolder sharesViewHolder = (SharesViewHolder) holder;
            // monthlycontribution and month must be non-null, since trim is called on them;
            // totalshares is converted with String.valueOf first.
            sharesViewHolder.contributionTv.setText(share.monthlycontribution.trim());
            sharesViewHolder.dateTv.setText(share.month.trim());
            sharesViewHolder.depositTv.setText(String.valueOf(share.totalshares).trim());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(Share share) {
        items.add(share);
        // The new item's index is size minus one, so a list of 3 that grows to 4 reports insertion
        // at 3.
        notifyItemInserted(items.size() - 1);
    }

    public class SharesViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTv, contributionTv, depositTv;

        public SharesViewHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            contributionTv = (TextView) itemView.findViewById(R.id.tv_contribution);
            depositTv = (TextView) itemView.findViewById(R.id.tv_deposit);
        }
    }
}
