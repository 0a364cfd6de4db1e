/*
 * Shows a list of LoaneesData records, one card each, with the employee number, salary and
 * description, plus an approve button. The constructor keeps the caller's list, context and
 * activity. onCreateViewHolder inflates the row layout, and onBindViewHolder fills the row and
 * wires its button to AppUtils.approve with that record's id. Every row uses the same default view
 * type.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.models.LoaneesData;
import tormetra.apps.mwananchi.utilities.AppUtils;

public class NewDataAdapter extends RecyclerView.Adapter<NewDataAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show only after a
     * notify call on the adapter.
     */
    public List<LoaneesData> dataList;
    private Context mcontext;
    private String loanType;
    private Activity activity;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Looks up the row's child views once, so each bind only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvEmployeeNo, tvBorrowedOn, tvSalary, tvDescription;
        public ImageView imageView;
        public View mView;
        private Button btnApprove;
        public MyViewHolder(View mView) {
            super(mView);
            tvEmployeeNo = (TextView) mView.findViewById(R.id.tvEmployeeno);
            tvSalary = (TextView) mView.findViewById(R.id.tvSalary);
            tvDescription = (TextView) mView.findViewById(R.id.tvDescription);
            btnApprove = (Button) mView.findViewById(R.id.btn_approve);
            tvBorrowedOn=(TextView) mView.findViewById(R.id.tv_borrowed_on);
            imageView = (ImageView) mView.findViewById(R.id.list_imageview);
            this.mView = mView;
        }
    }


    public NewDataAdapter(Context context, List<LoaneesData> loaneesDataList, String loanType,Activity activity) {
        this.mcontext = context;
        this.dataList = loaneesDataList;
        this.loanType = loanType;
        this.activity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_new_data_loan,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        LoaneesData loaneesData = dataList.get(position);
        holder.tvEmployeeNo.setText("Employee Number: "+loaneesData.getEmployeeno());
        holder.tvSalary.setText("Salary: "+loaneesData.getSalary());
        holder.tvDescription.setText("Description: "+loaneesData.getDescription());

        // The id is read at bind time and captured by the listener, so a tap approves the record
        // this row showed when it was last bound, even if the list has since shifted.
        final String hrId=loaneesData.getId();
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AppUtils.approve(mcontext,hrId,activity);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return dataList.size();
    }

}
