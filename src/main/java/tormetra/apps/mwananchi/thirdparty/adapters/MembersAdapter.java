/*
 * Lists members in a RecyclerView by reusing the item_commission row layout. Each member's phone,
 * amount and name go into the three text views that layout provides. The constructor's list is
 * kept directly. addItem appends to it and animates only the new last position.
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
import tormetra.apps.mwananchi.thirdparty.models.modelmembers;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.Holder> {
    private List<modelmembers> items;

    public MembersAdapter(List<modelmembers> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null members report type 1; onCreateViewHolder does not use the type.
        if (items.get(position) instanceof modelmembers) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_commission, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final Holder viewHolder, int i) {
            final modelmembers model = items.get(i);
            final String phone = model.getPhone();
            final String amount = model.getAmount();
            final String name = model.getName();

            // The holder keeps the commission layout's view names. Phone goes into the date view,
            // amount into the loan amount view and name into the commission view.
            viewHolder.dateTv.setText(phone);
            viewHolder.loanAmountTv.setText(amount);
            viewHolder.commissionTv.setText(name);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(modelmembers member) {
        items.add(member);
        notifyItemInserted(items.size() - 1);

    }


    // The view holder
    public class Holder extends RecyclerView.ViewHolder {
        public TextView dateTv, loanAmountTv, commissionTv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_date);
            loanAmountTv = itemView.findViewById(R.id.tv_loanAmount);
            commissionTv = itemView.findViewById(R.id.tv_commission);
        }
    }
}
