/*
 * Lists loan records in a RecyclerView for the context passed in, showing each borrower's name,
 * borrow date and principal on the item_approved_loan layout. Tapping a row opens the
 * MemberDetails screen. It passes that screen the loan type the adapter was built with and the
 * tapped Loanees object as extras. The list is held by reference, so rows only refresh when the
 * owner calls a notify method after changing it.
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

public class ApprovedAdapter extends RecyclerView.Adapter<ApprovedAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Loanees> loanees;
    /**
     * This value is handed unchanged to every detail screen this adapter opens.
     */
    private String loanType;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate, tvName, tvLoan;
        public ImageView imageView;
        public View mView;

        public MyViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_approved_on);
            tvName = view.findViewById(R.id.firstname);
            tvLoan = view.findViewById(R.id.loan);
            imageView = view.findViewById(R.id.list_imageview);
            mView = view;
        }
    }

    public ApprovedAdapter(Context mcontext, List<Loanees> loanees, String loanType) {
        this.mcontext = mcontext;
        this.loanees = loanees;
        this.loanType = loanType;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fetching the Item xml layout
        View itemView = LayoutInflater.from(mcontext)
                .inflate(R.layout.item_approved_loan, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Loanees loanee = loanees.get(position);
        //Dates
        String  requestDate  = loanee.getBorrowdate().substring(0,10);
        // Only the first ten characters of the borrow date are shown, so getBorrowdate must return
        // at least ten characters or substring throws.
        holder.tvDate.setText("Borrowed On: "+requestDate);

        //Names
        holder.tvName.setText(loanee.getName());


        //Loan Amounts
       String dloanAmount = loanee.getPrinciple().replace(".00","");
        // Every ".00" in the principal is removed before display, so "5000.00" shows as "5000".
        // The result is appended to the requestAmount string resource.
        holder.tvLoan.setText(mcontext.getString(R.string.requestAmount)+dloanAmount);



       // The whole row view is the click target, not just one text view.
       holder.mView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(mcontext, MemberDetails.class);
               i.putExtra("loanType", loanType);
               // putExtra receives the Loanees object itself, so that type must be Serializable or
               // Parcelable. The object is read from the list at the position captured when this
               // row was bound.
               i.putExtra("loanee_key", loanees.get(position));
               mcontext.startActivity(i);

           }
       });

    }



    @Override
    public int getItemCount() {
        return loanees.size();
    }

}
