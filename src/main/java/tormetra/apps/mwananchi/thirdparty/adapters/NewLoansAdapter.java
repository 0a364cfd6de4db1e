/*
 * Lists loan requests from Loanees records, showing the borrower's name, the requested amount and
 * the borrow date. Rows are inflated from one layout and share a single view type. Tapping a row
 * opens MemberDetails and passes two extras: the adapter's loan type and the tapped Loanees
 * object.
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

public class NewLoansAdapter extends RecyclerView.Adapter<NewLoansAdapter.MyViewHolder> {

    /**
     * The caller's list, kept by reference; the adapter never changes it.
     */
    private List<Loanees> loanees;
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
     * The loan type given here is passed unchanged to MemberDetails on every row tap.
     */
    public NewLoansAdapter(Context context, List<Loanees> loaneesList, String loanType, Activity activity) {
        this.mcontext = context;
        this.loanees = loaneesList;
        this.loanType = loanType;
        this.activity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_new_loan,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Loanees loanee = loanees.get(position);
        holder.tvName.setText(loanee.getName());
        // Drops the ".00" part, so a principal of "2500.00" shows as "2500". The result is
        // appended to the requestAmount string resource.
        String loanAmount =loanee.getPrinciple().replace(".00","");
        final String customerPhone = loanee.getPhone();
        holder.tvLoan.setText(mcontext.getString(R.string.requestAmount)+loanAmount);
        // Keeps only the first ten characters of the borrow date. A value shorter than ten
        // characters makes substring throw, and the bind fails.
        String borrowedDate=loanee.getBorrowdate().substring(0,10);
        holder.tvBorrowedOn.setText("Borrowed On: "+borrowedDate);

        final String refno=loanee.getLoanref();
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record goes under the key "loanee_key" and the loan type under "loanType",
                // so the receiving screen must read the same keys.
                Intent intent = new Intent(mcontext, MemberDetails.class);
                intent.putExtra("loanType", loanType);
                // The position used is the one captured at bind time, so the list must not
                // change between bind and click without a notify call.
                intent.putExtra("loanee_key", loanees.get(position));
                mcontext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows and no click targets.
        return loanees.size();
    }

}
