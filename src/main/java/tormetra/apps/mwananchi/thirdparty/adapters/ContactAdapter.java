/*
 * Renders phone contacts with a name, number, photo and selection checkbox. Rows are added one at
 * a time through addPerson and all removed by clearAll. Selection lives in two places that the
 * checkbox listener keeps in step. One is each Person's selected flag, which decides the box state
 * on every rebind. The other is the public map, which holds only people currently checked, for
 * callers to read. Photos load through GlideApp, with a profile drawable as placeholder.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.models.Person;
import tormetra.apps.mwananchi.thirdparty.utilities.GlideApp;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    private Context mcontext;
    /**
     * The adapter owns this list. It starts empty and changes only through addPerson and clearAll.
     */
    private List<Person> personList = new ArrayList<>();

    /**
     * Checking a box adds the person and unchecking removes them, so the map never keeps an
     * unchecked person. Lookups and removals depend on Person's equals and hashCode.
     */
    public HashMap<Person, Boolean> map = new HashMap<>();
    private final SparseBooleanArray array = new SparseBooleanArray();
    public static final String TAG = ContactAdapter.class.getSimpleName();

    public class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        public TextView tvName, tvPhone;
        public ImageView imageView;
        public View mView;
        private CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            imageView = view.findViewById(R.id.imageView);
            mView = view;
            checkBox = view.findViewById(R.id.cb_selection);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }

    public ContactAdapter(Context mContext) {
        this.mcontext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fetching the Item xml layout
        View itemView = LayoutInflater.from(mcontext)
                .inflate(R.layout.item_contact, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Person person = personList.get(position);
        // The listener is detached first because a recycled holder still carries the listener
        // bound for its previous person. Otherwise setChecked would fire it and change that other
        // person's selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        boolean isChecked = person.selected;
        holder.checkBox.setChecked(isChecked);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position is read when the box is tapped, not captured at bind time, so the
                // person updated matches the row's current place in the adapter.
                Person myPerson = personList.get(holder.getAdapterPosition());
                if (b) {
                    map.put(myPerson, true);
                    myPerson.selected = true;
                } else {
                    map.remove(myPerson);
                    myPerson.selected = false;
                }
                // Rebinding the row redraws the checkbox from the updated selected flag.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });



        holder.tvName.setText(person.name);
        holder.tvPhone.setText(person.phoneNumber);
        // A null photo address is replaced on the Person object itself, so later binds of the same
        // person skip this step. Glide shows the profile placeholder while the image loads.
        if (person.photoUri == null) {
            person.photoUri = "";
        }
        GlideApp.with(mcontext).load(person.photoUri)
                .placeholder(R.drawable.profile)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * add the people to be rendered into the recycler view
     * @param person - person contact data like phone, name and image
     */
    public void addPerson(Person person) {
        personList.add(person);
        notifyItemInserted(personList.size() - 1);
    }

    public void clearAll() {
        Log.e(TAG, "clearAll: removed all contacts");
        personList.clear();
        // The whole data set is reported changed because every row was removed at once.
        notifyDataSetChanged();
    }
}
