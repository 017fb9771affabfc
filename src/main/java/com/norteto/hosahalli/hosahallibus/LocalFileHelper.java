/*
 * Maps a relative name to a path under the app's external Pictures files directory, and checks
 * whether a file exists at a path.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class LocalFileHelper {
    Activity actContext;
    /* Constructor */
    public LocalFileHelper(Activity c) {
        actContext = c;

    }
    public String getLocalFileName(String url) {
        // An empty name yields an empty path, so the storage directory is never looked up.
        if (url.isEmpty()) return "";
        File appDir = actContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return appDir.getAbsolutePath() + "/" + url;
    }
    public boolean isFileExists(String fileName) {
        // An empty name returns false without touching the file system.
        if (fileName.isEmpty()) return false;
        File file = new File(fileName);
        return file.exists();
    }
}
