/*
 * Shows MembersModel records as rows with the phone, full name and amount, and lets callers append
 * records one at a time. Rows come from one layout whatever the view type, and binding fills only
 * holders of type CommissionsHolder.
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
import tormetra.apps.mwananchi.thirdparty.models.MembersModel;

public class adaptermembers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, so addItem also grows that list.
     */
    private List<MembersModel> items;

    public class CommissionsHolder extends RecyclerView.ViewHolder{

        //Widgets
        public TextView dateTv, loanAmountTv, commissionTv;
        public CommissionsHolder(@NonNull View itemView) {
            super(itemView);

            //Initiate instances
            dateTv = itemView.findViewById(R.id.tv_date);
            loanAmountTv = itemView.findViewById(R.id.tv_loanAmount);
            commissionTv = itemView.findViewById(R.id.tv_commission);
        }


    }

    public adaptermembers(List<MembersModel> members) {
        items = members;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null element is a MembersModel, so the type is 1; only a null element falls to
        // the default 0.
        if(items.get(position) instanceof MembersModel){
            return 1;
        }else
            return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommissionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_members,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommissionsHolder){
            MembersModel member=items.get(position);
            CommissionsHolder memberHolder=(CommissionsHolder) holder;
            //Set data to views
            memberHolder.dateTv.setText(member.Phone.trim());
            memberHolder.loanAmountTv.setText(member.Name.trim()+" "+member.Lastame.trim());
            memberHolder.commissionTv.setText(String.valueOf(member.Amount).trim());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //Add item
    public void addItem(MembersModel membersModel){
        items.add(membersModel);
        // Appends at the end and notifies only that index: a list of 3 becomes 4, and row 3
        // animates in.
        notifyItemInserted(items.size() - 1);
    }
}
