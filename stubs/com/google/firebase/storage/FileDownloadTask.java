// Stand-in for Firebase Storage (not served here): a download's outcome, told through a real
// Play services Task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FileDownloadTask {
    final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    /**
     * Carries no byte counts, unlike Firebase's TaskSnapshot.
     */
    public class TaskSnapshot {
    }
}
