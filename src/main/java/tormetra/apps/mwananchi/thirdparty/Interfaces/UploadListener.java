/*
 * Reports an upload's outcome: a download Uri on success, a failure signal, or the completed Task.
 */
package tormetra.apps.mwananchi.thirdparty.Interfaces;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public interface UploadListener {
    void success(Uri downloadUrl);
    void failed();
    void completed(Task<Uri> untilRef);
}
