/*
 * Shows commission records in a RecyclerView, one item_commission row per Commissions entry, with
 * its month, amount and commission in three text views. The constructor's list is used directly.
 * addItem appends to it and animates only the new last row. onCreateViewHolder always builds a
 * CommissionsHolder, so the instanceof check in binding passes for every row this adapter creates.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.models.Commissions;

public class CommissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Commissions> items;

    public CommissionsAdapter(List<Commissions> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null entries report type 1, but onCreateViewHolder ignores the type and builds the
        // same holder either way.
        if (items.get(position) instanceof Commissions) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new CommissionsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_commission, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CommissionsHolder) {
            final Commissions model = items.get(i);
            // month and amount are trimmed directly, so neither may be null.
            final String date = model.month.trim();
            final String loanAmount = model.amount.trim();
            // String.valueOf turns the commission into text before trimming, so the field need not
            // already be a String.
            final String commission = String.valueOf(model.commission).trim();

            CommissionsHolder dataHolder = (CommissionsHolder) viewHolder;
            dataHolder.dateTv.setText(date);
            dataHolder.loanAmountTv.setText(loanAmount);
            dataHolder.commissionTv.setText(commission);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(Commissions commissions) {
        items.add(commissions);
        notifyItemInserted(items.size() - 1);

    }


    // The view holder
    public class CommissionsHolder extends RecyclerView.ViewHolder {
        public TextView dateTv, loanAmountTv, commissionTv;

        public CommissionsHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_date);
            loanAmountTv = itemView.findViewById(R.id.tv_loanAmount);
            commissionTv = itemView.findViewById(R.id.tv_commission);
        }
    }
}
