/*
 * Shows a list of AllClients records in a RecyclerView, one row per client from the people layout,
 * with the client's first and last name and phone number. The constructor keeps the caller's list
 * itself. addItem appends to that same list and reports only the new last position, so the insert
 * animates. Binding trims nine model fields into adapter-level strings, and tapping a row's name
 * shows a short toast.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.Registered;
import tormetra.apps.mwananchi.thirdparty.models.AllClients;

public class AllClientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AllClients> items;
    private Context mContext;
    private boolean home;
    /**
     * These fields are shared by all rows. After each bind they hold the trimmed values of the row
     * bound most recently, not of any fixed row.
     */
    String phone,firstname,lastname,idno,jobtitle,grosspay,netpay,company,gender;

    public AllClientsAdapter(List<AllClients> items) {
        this.items = items;

        if (mContext instanceof Registered) {
            this.home = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null element yields type 1. onCreateViewHolder ignores the type and always
        // builds a CommissionsHolder.
        if (items.get(position) instanceof AllClients) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new CommissionsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.people, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CommissionsHolder) {
            final AllClients model = items.get(i);
            // Each of these nine model fields is trimmed without a check, so all of them must be
            // non-null for the bind to finish.
            phone = model.phone.trim();
            firstname = model.FirstName.trim();
            lastname = model.LastName.trim();
            idno = model.Idno.trim();
            jobtitle = model.jobTitle.trim();
            grosspay = model.GrossPay.trim();
            netpay = model.NetPay.trim();
            company = model.Company.trim();
            gender = model.gender.trim();

            CommissionsHolder dataHolder = (CommissionsHolder) viewHolder;
            // The first and last name are joined by four spaces: first name A and last name B show
            // as "A    B".
            dataHolder.nameTV.setText(firstname+"    "+lastname);
            dataHolder.messageTV.setText(phone);

            dataHolder.nameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 Toast.makeText(v.getContext(),"sasa",Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(AllClients client) {
        items.add(client);
        // Only the last index is reported because the client was appended at the end.
        notifyItemInserted(items.size() - 1);

    }



    // The view holder
    public class CommissionsHolder extends RecyclerView.ViewHolder {
        public TextView nameTV, messageTV;


        public CommissionsHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            messageTV = itemView.findViewById(R.id.messageTV);

        }
    }


}
