/*
 * Stand-in for Firebase Storage's StorageReference: a path below the store's folder, answering
 * through real play-services Tasks.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** Empty segments are dropped, as the service does: "a//b" is "a/b". */
    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append('/');
            sb.append(segment);
        }
        return new StorageReference(root, sb.toString());
    }

    /**
     * The bytes are written on the calling thread before this returns, where Firebase uploads in
     * the background.
     */
    public UploadTask putBytes(byte[] bytes) {
        try (OutputStream out = open()) {
            out.write(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public UploadTask putFile(Uri uri) {
        // The URI's path is read as a local file, so content: URIs fail, while Firebase reads any
        // URI through the content resolver.
        try (InputStream in = new FileInputStream(uri.getPath()); OutputStream out = open()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        // Fails with FileNotFoundException, where Firebase fails with a StorageException.
        if (!file.isFile())
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file().delete())
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(null);
    }

    private File file() {
        return new File(root, path);
    }

    private OutputStream open() throws IOException {
        File file = file();
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs())
            throw new IOException("Cannot create " + parent);
        return new FileOutputStream(file);
    }
}
