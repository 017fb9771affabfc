// Stand-in for Firebase Storage (not served here): an object's path under the bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    private File object() {
        return new File(System.getProperty("firebase.storage.bucket", "storage"), path);
    }

    public Task<Uri> getDownloadUrl() {
        return object().isFile() ? Tasks.forResult(Uri.fromFile(object()))
                : Tasks.forException(new FileNotFoundException("No object at " + getPath()));
    }

    /** Copies the object to destinationFile; the listeners hear of it on the main looper. */
    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            if (!object().isFile()) {
                throw new FileNotFoundException("No object at " + getPath());
            }
            // The copy is made on the calling thread before getFile returns, unlike Firebase
            // Storage, which downloads in the background.
            Files.copy(object().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.source.setResult(task.new TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }
}
