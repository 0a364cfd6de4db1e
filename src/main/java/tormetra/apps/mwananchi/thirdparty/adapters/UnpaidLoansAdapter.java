/*
 * Lists unpaid loans from Loanees records with the name, the requested amount and a shortened
 * borrow date. Each row comes from one layout with a single view type. Tapping a row opens
 * MemberDetails with the loan type and that Loanees object as extras.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.MemberDetails;
import tormetra.apps.mwananchi.thirdparty.models.Loanees;

public class UnpaidLoansAdapter extends RecyclerView.Adapter<UnpaidLoansAdapter.MyViewHolder> {

    /**
     * Public and held by reference, so other code can change it; the adapter reflects changes only
     * after a notify call.
     */
    public List<Loanees> loanees;
    private Context mcontext;
    private String loanType;
    private Activity activity;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvBorrowedOn, tvLoan, tvDate;
        public ImageView imageView;
        public View mView;
        private Button btnApprove;
        public MyViewHolder(View mView) {
            super(mView);
            tvName = (TextView) mView.findViewById(R.id.firstname);
            tvLoan = (TextView) mView.findViewById(R.id.loan);
            tvDate = (TextView) mView.findViewById(R.id.date);
            btnApprove = (Button) mView.findViewById(R.id.btn_approve);
            tvBorrowedOn=(TextView) mView.findViewById(R.id.tv_borrowed_on);
            imageView = (ImageView) mView.findViewById(R.id.list_imageview);
            this.mView = mView;
        }
    }


    /**
     * Stores the loan type that is sent on every row tap.
     */
    public UnpaidLoansAdapter(Context context, List<Loanees> loaneesList, String loanType, Activity activity) {
        this.mcontext = context;
        this.loanees = loaneesList;
        this.loanType = loanType;
        this.activity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_unpaid_loan,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Loanees loanee = loanees.get(position);
        holder.tvName.setText(loanee.getName());
        // Strips ".00", so "3000.00" shows as "3000" after the requestAmount prefix.
        String loanAmount =loanee.getPrinciple().replace(".00","");
        final String customerPhone = loanee.getPhone();
        holder.tvLoan.setText(mcontext.getString(R.string.requestAmount)+loanAmount);
        // Needs at least ten characters: substring(0, 10) throws on a shorter borrow date, which
        // stops the bind.
        String borrowedDate=loanee.getBorrowdate().substring(0,10);
        holder.tvBorrowedOn.setText("Borrowed On: "+borrowedDate);

        final String refno=loanee.getLoanref();
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, MemberDetails.class);
                intent.putExtra("loanType", loanType);
                // The list is indexed at click time with the position from bind time. The row must
                // not move without a notify call before the tap, or another record is sent.
                intent.putExtra("loanee_key", loanees.get(position));
                mcontext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return loanees.size();
    }

}
