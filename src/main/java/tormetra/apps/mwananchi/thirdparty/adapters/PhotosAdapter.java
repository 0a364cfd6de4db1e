/*
 * Manages numbered photo slots for one number. Glide shows each stored path, and an empty string
 * marks a slot with no photo, which opens the camera when tapped. The tap checks the camera
 * permission and then starts BackCameraActivity for a result, passing the number and the slot
 * position; setImage inserts a path. Removal updates the list and the path-to-filename map,
 * rebinds rows and asks StorageController to delete the stored photo. Within these methods the
 * list never drops below one entry.
 */
package tormetra.apps.mwananchi.thirdparty.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.activities.BackCameraActivity;
import tormetra.apps.mwananchi.thirdparty.utilities.GlideApp;
import tormetra.apps.mwananchi.thirdparty.utilities.StorageController;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.MyViewHolder> {
    /**
     * Starts with one empty entry from the constructor, so a fresh adapter shows a single empty
     * slot numbered 1.
     */
    public List<String> photos = new ArrayList<>();
    /**
     * Maps a photo path to the filename handed to StorageController on delete; a path with no
     * entry yields null.
     */
    private HashMap<String, String> map = new HashMap<>();
    private Context mcontext;
    private String number = "";

    public PhotosAdapter(Context context, String number) {
        this.mcontext = context;
        this.number = number;
        photos.add("");
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout noPhotoLayout;
        public FloatingActionButton removePhoto;
        public ImageView imageView;
        public TextView photoNumber;

        public MyViewHolder(View view) {
            super(view);
            photoNumber = (TextView) view.findViewById(R.id.label_text_view);
            noPhotoLayout = (LinearLayout) view.findViewById(R.id.no_photo_layout);
            imageView = (ImageView) view.findViewById(R.id.photo_image_view);
            removePhoto = (FloatingActionButton) view.findViewById(R.id.remove_photo_button);

            //handle clicks
            noPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //check permissions
                    if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The same request code, 1235, is used for the camera result below. The
                        // cast requires the context to be an AppCompatActivity.
                        ActivityCompat.requestPermissions((AppCompatActivity) mcontext, new String[]{Manifest.permission.CAMERA}, 1235);
                    } else {
                        //open camera
                        Intent intent = new Intent(mcontext, BackCameraActivity.class);
                        intent.putExtra("number", number);
                        // getAdapterPosition gives the slot's current place in the list, so the
                        // camera screen gets the right index even after earlier rows were removed.
                        intent.putExtra("position", getAdapterPosition());
                        ((Activity) mcontext).startActivityForResult(intent, 1235);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String photoPath = photos.get(position);
        GlideApp.with(mcontext)
                .load(photoPath)
                .centerCrop()
                .into(holder.imageView);
        // The empty placeholder shows the tap-to-add layout and hides the remove button; any real
        // path hides the layout and shows the button.
        if (photoPath.isEmpty()) {
            holder.noPhotoLayout.setVisibility(View.VISIBLE);
            holder.removePhoto.hide();
        } else {
            holder.noPhotoLayout.setVisibility(View.GONE);
            holder.removePhoto.show();
        }
        //set photo number
        holder.photoNumber.setText(String.valueOf(position + 1));

        //handle removing of photo
        holder.removePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position rather than the bound one, because rows
                // shift when a removal rebinds the list.
                int position = holder.getAdapterPosition();
                Log.e("PhotosAdapter", "onClick: pic position is " + position);

                String photoToDelete = photos.get(position);

                String filename = map.get(photoToDelete);
                // With one entry left, the slot is cleared rather than removed, so an empty slot
                // remains. Example: ["a", "b"] minus position 0 leaves ["b"], and the full rebind
                // relabels it 1.
                if (photos.size() == 1) {
                    photos.set(position, "");
                    map.put(photoToDelete, "");
                    notifyItemChanged(position);
                } else if (photos.size() > 1) {
                    //remove photo
                    photos.remove(position);
                    map.remove(photoToDelete);
                    notifyDataSetChanged();
                }

                // Deletes using the path and filename read before the list and map changed.
                StorageController.deletePhoto(photoToDelete, filename, number);
            }
        });

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    //insert the image at position
    public void setImage(int position, String url) {
        // Inserts rather than replaces: with photos [""], setImage(0, "p") gives ["p", ""], so the
        // empty slot moves to position 1.
        photos.add(position, url);
        // The list grows by one, so every row is rebound, as on removal: the rows after it move
        // down one place and their number labels go up by one.
        notifyDataSetChanged();
    }

    //delete all photos
    public void deleteAllItems() {
        // Sends every entry to StorageController, including an empty placeholder path; the list
        // and rows stay as they are.
        for (String path : photos) {
            String filename = map.get(path);
            StorageController.deletePhoto(path, filename, number);
        }

    }

}
