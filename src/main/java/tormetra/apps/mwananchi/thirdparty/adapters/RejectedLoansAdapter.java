/*
 * Lists rejected loan requests from Loanees records with the name, the requested amount and the
 * borrow date, using one row layout and one view type. Tapping a row starts MemberDetails with the
 * loan type and the tapped record as extras.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.MemberDetails;
import tormetra.apps.mwananchi.thirdparty.models.Loanees;

public class RejectedLoansAdapter extends RecyclerView.Adapter<RejectedLoansAdapter.MyViewHolder> {

    /**
     * The caller's list, held by reference; rows follow it only after the owner calls a notify
     * method.
     */
    private List<Loanees> loanees;
    private Context mcontext;
    private String loanType;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvRejectedOn, tvLoan;
        public ImageView imageView;
        public View mView;

        public MyViewHolder(View mView) {
            super(mView);
            tvName = (TextView) mView.findViewById(R.id.firstname);
            tvLoan = (TextView) mView.findViewById(R.id.loan);
            imageView = (ImageView) mView.findViewById(R.id.list_imageview);
            tvRejectedOn = (TextView) mView.findViewById(R.id.tv_rejected_on);
            this.mView = mView;
        }
    }


    /**
     * Takes no activity: the context alone inflates rows, reads the string resource and starts the
     * details screen.
     */
    public RejectedLoansAdapter(Context context, List<Loanees> loaneesList, String loanType) {
        this.mcontext = context;
        this.loanees = loaneesList;
        this.loanType = loanType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_rejected_loan, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Loanees loanee = loanees.get(position);
        holder.tvName.setText(loanee.getName());

        // Removes ".00", so "1200.00" becomes "1200", then prefixes the requestAmount string.
        String loanAmount = loanee.getPrinciple().replace(".00", "");
        holder.tvLoan.setText(mcontext.getString(R.string.requestAmount) + loanAmount);
        // The borrow date is shown in full here, with no ten-character cut, so it appears exactly
        // as the record holds it.
        holder.tvRejectedOn.setText("Borrowed On: " + loanee.getBorrowdate());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same extra keys, "loanType" and "loanee_key", that the other loan lists
                // send to MemberDetails.
                Intent intent = new Intent(mcontext, MemberDetails.class);
                intent.putExtra("loanType", loanType);
                // The position is the one captured at bind time, so the list must not change
                // without a notify call before the tap.
                intent.putExtra("loanee_key", loanees.get(position));
                mcontext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows nothing.
        return loanees.size();
    }

}
