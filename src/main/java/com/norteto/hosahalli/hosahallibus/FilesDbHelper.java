/*
 * Downloads one file from the images folder of Firebase Storage to a local path and, on success,
 * passes that path to the FilesDbCallback registered through addListener. The download runs
 * asynchronously, so downloadFileFromCloud returns at once and the result arrives later in
 * onSuccess or onFailure.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class FilesDbHelper {
    Activity parent;
    ProgressDialog progress;
    FilesDbCallback cbListener;
    private final String TAG = "FirebaseIF";

    public FilesDbHelper(Activity callerActivity) {
        super();
        parent = callerActivity;
    }

    private ImageView mIView; //imageview to place the downloaded image
    String localFilePath;

    /*
       Downloads a file from Firebase storage and notifies the activity via
       fileDownloadedCallback
     */
    public void downloadFileFromCloud(String fileImages, String fileName) throws IOException {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference("images");
        StorageReference fileRef = storageRef.child(fileImages);

        Log.d(TAG,"URL:" + fileRef.getDownloadUrl());
        Log.d(TAG,"Path:" + fileRef.getPath());

        // fileName is a local file path; getFile writes the downloaded bytes there, and the
        // callback receives this same string.
        File localFile = new File(fileName);
        fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Successfully downloaded data to local file
                Log.d(TAG,"Download from FileDB successful");

                //finally notify user
                notifyFileDownloaded(fileName);
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed download is only logged, so the listener hears nothing in that case.
            @Override
            public void onFailure(Exception exception) {
                // Handle failed download
                Log.d(TAG,"Download from FileDB failed");
            }
        });

    }



    private void notifyFileDownloaded(String filePath) {
        cbListener.fileDownloadedCallback(filePath);
    }


    /**
     * The parameter type is MainActivity, which must implement FilesDbCallback for this assignment
     * to compile. It has to be set before a download succeeds.
     */
    public void addListener(MainActivity mainActivity) {
        cbListener = mainActivity;
    }
}
