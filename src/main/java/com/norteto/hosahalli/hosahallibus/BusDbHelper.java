package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
Class to monitor database and receive callbacks for All User entries as well as
specific queries.
 */
class BusDbHelper {
    private final String TAG = "Bus:DBHelper";
    /**
     * Reads the ".info/connected" flag that the Firebase client keeps up to date.
     */
    DatabaseReference connectedRef;
    /**
     * Written only by the listener added in addListener; stays false until the first snapshot
     * arrives.
     */
    boolean mbDbConnected = false;

    public boolean isConnected() {
        return mbDbConnected;
    }

    private Activity parent;
    FirebaseDatabase database;
    private List<BusDbCallBack> listeners = new ArrayList<>();
    DatabaseReference locationsRef;
    DatabaseReference allDataRef;  // has data for all centers.

    String mCenter;
    DatabaseReference dataRef;  //has data for my centre.

    public BusDbHelper(Activity callerActivity) {
        super();
        parent = callerActivity;

        database = FirebaseDatabase.getInstance();

        // Points to the same "center" node as allDataRef; getUserDetails resolves full paths
        // against this one.
        locationsRef = database.getReference("center");

        // all centers
        allDataRef = database.getReference("center");

        connectedRef = database.getReference(".info/connected");

        //following will ensure that subsequent queries can be done even when offline
        locationsRef.keepSynced(true);
        allDataRef.keepSynced(true);

        // Default center until setCenter is called; dataRef must be rebuilt every time mCenter
        // changes.
        mCenter = "Hosahalli";
        dataRef = allDataRef.child(mCenter).getRef();
    }

    void notifyUserAdded(String key) {
        for (BusDbCallBack i : listeners)
            i.dbUserAddedCallback(key);
    }

    private void notifyBusDetailsFound(BusDataStruct busi) {
        for (BusDbCallBack i : listeners) {
            i.dbBusListCallback(busi);
        }
    }

    private void notifyUserDetails(BusDataStruct userDetails) {
        for (BusDbCallBack i : listeners) {
            i.dbBusDetailsCallback(userDetails);
        }
    }

    /*
        Center: Used by Admin to Select a center.
     */
    public void setCenter(String center) {
        mCenter = center;
        // Listeners already attached by getData stay on the old center's reference; call getData
        // again after switching centers.
        dataRef = allDataRef.child(mCenter).getRef();
    }

    /*
        Do a query-> process data -> notify user using callback
        Instead of using ValueEventListener, use ChildEventListener so that it is easy for
        DataReceiver to get all users for a center.
     */
    public void getData() {
        // Only onChildAdded passes data on, so changed or removed buses never reach the callbacks.
        final ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Get user value
                BusDataStruct busi = null;
                try {
                    // Nodes that cannot be mapped to BusDataStruct are logged and skipped, and the
                    // other children keep arriving.
                    busi = dataSnapshot.getValue(BusDataStruct.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (busi != null) {
                    notifyBusDetailsFound(busi);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " Key:" + s);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " String:");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " String:" + s);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "DataError:" + databaseError);
            }
        };

        /*
        what is the starttime?
         */
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Reads a second Calendar, so if a minute rolls over between the two calls the hour and
        // minute come from different readings.
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        Double fromTime;
        // Uses the same hundredths encoding as busTime, e.g. 9:05 gives 9.05.
        fromTime = hour + ((double) min / 100);
        Log.d(TAG, "Time:" + fromTime);

        // Both queries share the same listener and the same 0.1 offset, e.g. 14.35 gives 14.25, so
        // buses from 14:25 on come in first.
        dataRef.orderByChild("busTime").startAt(fromTime - 0.1).addChildEventListener(listener);
        // The second query adds the buses up to 14.25; a bus exactly at that value matches both
        // queries and is delivered twice.
        dataRef.orderByChild("busTime").endAt(fromTime - 0.1).addChildEventListener(listener);
    }

    /*
    Somebody is listening for data? Then first check if DB is connected
     */
    public void addListener(BusDbCallBack newListener) {
        listeners.add(newListener);
        // Every call attaches another connection listener, and none of them is ever removed.
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Unboxing throws NullPointerException if the snapshot has no value.
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.d(TAG, "connected");
                    mbDbConnected = true;
                } else {
                    Log.d(TAG, "not connected");
                    mbDbConnected = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "Listener was cancelled");
            }
        });
    }

    /*
    Get details related to perticular user.
     */
    public void getUserDetails(String fullPath) {
        // Answers once, so later changes to this path do not call dbBusDetailsCallback again.
        locationsRef.child(fullPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot);

                BusDataStruct user = null;
                try {
                    user = dataSnapshot.getValue(BusDataStruct.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {
                    notifyUserDetails(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
