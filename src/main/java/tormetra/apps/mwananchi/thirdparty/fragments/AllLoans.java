/*
 * Shows a two-column grid of four loan categories and opens the matching loan screen when a tile
 * is tapped. onCreateView first checks the sign-in flag from RealmUtilsThird and, when it is
 * false, starts SignIn and finishes the host activity; it then wires the grid to the inner
 * adapter. The adapter reads each tile's label and icon from the parallel arrays web and Imageid
 * by position. Each tile's click listener passes its adapter position back to itemClicked, which
 * maps positions 0 to 3 to an activity only when the device is online and otherwise shows a
 * no-internet message.
 */
package tormetra.apps.mwananchi.thirdparty.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.LoanActivity;
import tormetra.apps.mwananchi.SignIn;
import tormetra.apps.mwananchi.thirdparty.activities.UnpaidLoansActivity;
import tormetra.apps.mwananchi.utilities.AppUtils;
import tormetra.apps.mwananchi.ItemsDecoration;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

public class AllLoans extends Fragment {
    /**
     * web and Imageid are parallel: index i gives both the label and the icon of tile i, and
     * getItemCount uses web.length, so both arrays must keep the same length and the same order as
     * the branches in itemClicked.
     */
    String web[] = new String[]{"New Loans".toUpperCase(), "Rejected Loans".toUpperCase(),"Approved Loans".toUpperCase(),"Unpaid Loans".toUpperCase() };
    int Imageid[] = {R.drawable.newloans,R.drawable.rejected,R.drawable.approved,R.drawable.debt};
    private RecyclerView rvGrid;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TextView dearTv;
    private TextView thanksTv;
    private TextView qualifyTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_loans, container, false);
    // Logged at error level with the package name as tag, so it shows up under default log
    // filters.
    Log.e(getContext().getPackageName(), "onCreate: " + RealmUtilsThird.isSignedIn());

    // Starting SignIn and finishing the activity does not return early; the grid below is still
    // built and the view is returned.
    if (!RealmUtilsThird.isSignedIn()) {
        Intent login = new Intent(getContext(), SignIn.class);
        startActivity(login);
        getActivity().finish();
    }

        HomeAdapterInner homeAdapter = new HomeAdapterInner(web, Imageid,getContext());
        rvGrid = (RecyclerView) view.findViewById(R.id.grid);

        // The span count of 2 must match the first argument passed to ItemsDecoration below so the
        // spacing lines up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2,GridLayoutManager.VERTICAL,false);

        rvGrid.setLayoutManager(layoutManager);

        ItemsDecoration decoration = new ItemsDecoration(2, App.space, true,true,true);
        rvGrid.addItemDecoration(decoration);

        rvGrid.setAdapter(homeAdapter);
        return view;
    }


    /**
     * pos comes from getAdapterPosition, and only 0 to 3 start anything; any other value,
     * including RecyclerView.NO_POSITION (-1) for a tile no longer bound, does nothing. For
     * example, tapping "REJECTED LOANS" (index 1) while online starts LoanActivity with loanType
     * "rejectedLoans".
     */
    public void itemClicked(int pos, View view) {
        if (pos == 0) {
            if(AppUtils.isInternetConnected(getContext())){
                Intent i = new Intent(getContext(), LoanActivity.class);
                // The first three tiles share LoanActivity, and this "loanType" extra is the only
                // thing that tells it which list to show.
                i.putExtra("loanType","newLoans");
                startActivity(i);
            }
            else
            {
                AppUtils.noInternet(getActivity(),"An active internet connection is required ",false);
            }
        } else if (pos == 1) {
            if(AppUtils.isInternetConnected(getContext())){
                Intent i = new Intent(getContext(), LoanActivity.class);
                i.putExtra("loanType","rejectedLoans");
                startActivity(i);
            }
            else
            {
                AppUtils.noInternet(getActivity(),"An active internet connection is required ",false);
            }


        } else if (pos == 2) {
            if(AppUtils.isInternetConnected(getContext())){
                Intent i = new Intent(getContext(), LoanActivity.class);
                i.putExtra("loanType","approvedLoans");
                startActivity(i);
            }
            else
            {
                AppUtils.noInternet(getActivity(),"An active internet connection is required ",false);
            }

        } else if (pos == 3) {
            if(AppUtils.isInternetConnected(getContext())){
                // Unpaid loans open a separate activity and carry no extra.
                Intent i = new Intent(getContext(), UnpaidLoansActivity.class);
                startActivity(i);
            }
            else
            {
                AppUtils.noInternet(getActivity(), "An active internet connection is required ",false);
            }


        }
    }

    /**
     * Keeps references to the fragment's own arrays rather than copies, so the fragment and
     * adapter always see the same labels and icons.
     */
    private class HomeAdapterInner extends RecyclerView.Adapter<HomeAdapterInner.MyHolder> {
        private Context mContext;
        private final String[] web;
        private final int[] Imageid;
        private int padding;
        private boolean home;

        public HomeAdapterInner(String[] web, int[] Imageid, Context mContext) {
            this.web = web;
            this.Imageid = Imageid;
            this.mContext= mContext;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
            // parent's layout params still apply.
            LayoutInflater inflater = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_grid, parent,false);
            return new MyHolder(view);
        }

        /**
         * With four tiles only the branches for positions 1 to 3 can run, giving red, blue and
         * pink; the higher branches are reached only if more entries are added to the arrays.
         */
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {

            // position 0 keeps the layout's default background
            if (position == 1)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_red);

            else if (position == 2)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_blue);

            else if (position == 3)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_pink);

            else if (position == 4)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_purple);

            else if (position == 5)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_orange);

            else if (position == 6)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_yellow);

            else if (position == 7)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_lime);

            else if (position == 9)
                holder.frameLayout.setBackgroundResource(R.drawable.circle_brown);


            // Both arrays are indexed by the same position, so an Imageid shorter than web would
            // throw here.
            holder.textView.setText(web[position]);
            holder.imageView.setImageResource(Imageid[position]);
        }

        @Override
        public int getItemCount() {
            return web.length; // Returns the number of items in the data set
        }

        /**
         * Looks up the three child views once per inflated row so binding does not repeat
         * findViewById.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public FrameLayout frameLayout;
            public ImageView imageView;


            public MyHolder(View itemView) {
                super(itemView);

                textView = (TextView) itemView.findViewById(R.id.item_text);
                frameLayout = (FrameLayout) itemView.findViewById(R.id.fl_image);
                imageView = (ImageView) itemView.findViewById(R.id.item_image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, so it reflects any
                        // moves since the row was bound.
                        Log.e("Home", "onClick: adapter position is " + getAdapterPosition() );
                        // Reaches the enclosing fragment's itemClicked directly because the
                        // adapter and holder are non-static inner classes.
                        itemClicked(getAdapterPosition(), v);
                    }
                });

            }
        }
    }


}
