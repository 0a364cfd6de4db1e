/*
 * Binds the loan menu to the grid and passes a tap on a tile back to the hosting LoansActivity by
 * its position. Each position gets a coloured circle background, a label from web and an icon from
 * Imageid. The item count comes from web alone, so Imageid needs at least as many entries.
 */
package tormetra.apps.mwananchi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LoansAdapter extends RecyclerView.Adapter<LoansAdapter.MyHolder> {

    private final String[] web;
    private final int[] Imageid;

    private Context mContext;
    private int padding;

    private  boolean home;

    /**
     * Stores the array references as given; the context is also used to inflate rows and is cast
     * to LoansActivity on each tap.
     */
    public LoansAdapter(String[] web,int[] Imageid, Context mContext) {
        this.web = web;
        this.Imageid = Imageid;
        this.mContext = mContext;

        if(mContext instanceof Home){
            home = true;
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public FrameLayout frameLayout;
        public ImageView imageView;
        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
            frameLayout = itemView.findViewById(R.id.fl_image);
            imageView = itemView.findViewById(R.id.item_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects where the holder sits now
                    // rather than where it was bound; it is -1 if the item has left the adapter.
                    int position = getAdapterPosition();
                    ((LoansActivity)mContext).itemClicked(position);
                }
            });

        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem = layoutInflater.inflate(R.layout.row_grid, parent, false);
        return new MyHolder(listItem);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // Colours are fixed for positions 0 to 3; at position 4 or more the row keeps whatever
        // background it already had, inflated or recycled.
        switch (position){
            case 0:
                holder.frameLayout.setBackgroundResource(R.drawable.circle_brown);
                break;
            case 1:
                holder.frameLayout.setBackgroundResource(R.drawable.circle_red);
                break;
            case 2:
                holder.frameLayout.setBackgroundResource(R.drawable.circle_yellow);
                break;
            case 3:
                holder.frameLayout.setBackgroundResource(R.drawable.circle_pink);
                break;
        }

        holder.textView.setText(web[position]);

        holder.imageView.setImageResource(Imageid[position]);


    }

    @Override
    public int getItemCount() {
        return web.length;
    }


}
