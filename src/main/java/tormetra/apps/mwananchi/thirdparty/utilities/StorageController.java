/*
 * Uploads images to Firebase Storage under "<app name>/<folder>/<timestamp>" and hands their
 * download URLs back through listener callbacks. It also deletes a photo both locally and at that
 * same remote path layout. storeImage sends one byte array into a folder the caller chooses.
 * storeImages sends several local files into a folder named after the user and reports once for
 * the whole batch. Each upload is chained to a download-URL request, so listeners get the URL
 * rather than the upload snapshot. deletePhoto rebuilds the remote path from the last segment of a
 * stored URL, so it depends on the same "<app name>/<folder>/" prefix used when uploading.
 */
package tormetra.apps.mwananchi.thirdparty.utilities;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.Interfaces.PhotoListener;
import tormetra.apps.mwananchi.thirdparty.Interfaces.UploadListener;

public class StorageController {
    /**
     * Log tag shared by the methods of this class.
     */
    private static String TAG = StorageController.class.getSimpleName();

    /**
     * Stores imageData and reports through uploadListener. completed(task) runs on any completion,
     * with the raw URL task. Alongside it, success(uri) receives the download URL, or failed()
     * runs when the URL task fails.
     */
    public static void storeImage(byte[] imageData, final UploadListener uploadListener, String folder) {
        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The object name is the current time as "yyyy-MM-dd HH:mm:ss", so names in one folder
        // differ only to the second (storeImages adds each upload's index). Locale.ENGLISH keeps the digits ASCII whatever the device
        // locale.
        final StorageReference imagesRef = storageReference.child(App.getInstance().getString(R.string.app_name) + "/" +folder + "/" + sdf.format(new Date()));

        // Upload the bytes, then resolve the download URL of the stored file
        UploadTask uploadTask = imagesRef.putBytes(imageData);
        Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) {
                // A failed upload is only printed here. The chain still asks for the download URL,
                // and the outcome of that request is what the listeners below receive.
                if (!task.isSuccessful()) {
                    try {
                        throw task.getException();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return imagesRef.getDownloadUrl();
            }
        });

        // All three listeners sit on the same URL task: completed sees the Task whatever its
        // result, while failed and success split the result by outcome.
        urlTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                uploadListener.completed(task);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "onFailure: exception is " + e.getMessage() );
                uploadListener.failed();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                uploadListener.success(uri);
            }
        });
    }

    /**
     * Deletes the local file at path photo and, when url is given, the stored object named by the
     * URL's last path segment under "<app name>/<folder>/". photo must parse as a URI; a
     * URISyntaxException skips both deletions and is only printed.
     */
    public static void deletePhoto(String photo, String url, String folder){
        try {
            Log.e(TAG, "deletePhoto: uri is "  + photo );
            URI uri = new URI(photo);
            uri.getPath();
            // The raw photo string is used as the file path.
            File file = new File(photo);

            // File.delete returns false rather than throwing when nothing was removed, so a
            // missing file shows up only in the log.
            boolean deleted = file.delete();
            Log.e(TAG, "deletePhoto: deleted? " + deleted);

            // A null or empty url skips the remote delete, but the local file has already been
            // deleted by this point.
            if( url != null && !url.isEmpty()) {
                StorageReference storageReference = FirebaseStorage.getInstance().getReference();
                // The remote delete is started with no listeners, so its success or failure is
                // never observed here.
                storageReference.child(App.getInstance().getString(R.string.app_name) + "/" + folder + "/" + Uri.parse(url).getLastPathSegment() ).delete();

            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads every path into a folder named after the user name, each named by the time to the
     * second and its index in photos. The listener gets the collected
     * URLs once every upload has succeeded, or failed() at the first failure. An empty list
     * never calls the listener.
     */
    public static void storeImages(List<String> photos,  PhotoListener photoListener){

        final StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        String appName = App.getInstance().getString(R.string.app_name);
        // Unlike storeImage, the folder here is the user name rather than a parameter.
        String folder = RealmUtilsThird.getUserName();
        // Both lists are shared by every callback of this call, and their sizes decide when the
        // listener is told.
        final ArrayList<String> photosUris = new ArrayList<>();
        final ArrayList<Exception> failures = new ArrayList<>();
        for ( int i=0; i < photos.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The index keeps the uploads of one call apart: they start within the same second.
            final StorageReference imagesRef = storageReference.child(appName + "/" + folder + "/" + sdf.format(new Date()) + " " + i);
            File f = new File(photos.get(i));
            // Existence is only logged, so a missing file still gets an upload attempt and any
            // resulting failure comes through the chain below.
            Log.e(TAG, "storeImages: files exists? " +  f.exists() );

            imagesRef.putFile(Uri.fromFile(f)).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) {
                    // As in storeImage, a failed upload is only printed, and the download-URL
                    // request decides the outcome.
                    if (!task.isSuccessful()) {
                        task.getException().printStackTrace();
                    }
                    return  imagesRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    Log.e(TAG, "onComplete called----" );
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onFailure: exception is " + e.getMessage() );
                    failures.add(e);
                    // Only the first failure calls failed(). For example, with three photos of
                    // which two fail, failed() runs once and success never runs, because
                    // photosUris can then reach at most one of three.
                    if (failures.size() == 1) {
                        photoListener.failed();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // URLs are appended in the order the uploads finish, which need not match the
                    // order of photos.
                    photosUris.add(uri.toString());

                    // Report once every upload has succeeded, whichever finishes last
                    if( photosUris.size() == photos.size()){
                        photoListener.success( photosUris );
                    }
                }
            });

        }
    }

    public static void storeImagesLocally(ArrayList<String> photos,  PhotoListener photoListener){
        String folder = RealmUtilsThird.getUserName();
        final ArrayList<String> photosUris = new ArrayList<>();
        for ( int i=0; i < photos.size(); i++) {
            File f = new File(photos.get(i));
        }
    }
}
