/*
 * Turns Firebase's on-disk caching on or off. setPersistenceEnabled throws if the database
 * instance was already used, and the catch prints that error instead of crashing.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;

import com.google.firebase.database.FirebaseDatabase;

public class DatabaseSettings {
    Activity mParent;

    public DatabaseSettings(Activity act_parent){
        mParent = act_parent;
    }

    public void setOfflineEnabled(boolean bEnabled) {
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.setPersistenceEnabled(bEnabled);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
