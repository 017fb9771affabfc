/*
 * Wraps the Firebase Realtime Database node "markets/<center>" for price data. The constructor
 * keeps "markets" synced locally, points dataRef at the "India" child, and starts watching
 * ".info/connected" to track the link in mbDbConnected. getData attaches a child listener; each
 * added or changed child is converted with getValue and passed to every registered
 * MarketDbCallback. setData and setArrayData write under the same dataRef. setCenter only moves
 * dataRef, so it affects getData and writes made after it.
 */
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
import java.util.Map;

/**
 * DB helper to access DB functions
 *
 */

public class MarketDbHelper {
    private final String TAG = "Bus:DBHelper";

    FirebaseDatabase database;
    DatabaseReference locationsRef;
    /**
     * Written only by the connection listener, and false until the first ".info/connected" event
     * arrives.
     */
    boolean mbDbConnected = false;
    DatabaseReference allDataRef;
    DatabaseReference connectedRef;
    DatabaseReference dataRef;
    String mCenter;

    private Activity parent;
    /**
     * Callbacks run in registration order; addListener does not check for duplicates, so the same
     * listener added twice is called twice.
     */
    private List<MarketDbCallback> listeners = new ArrayList<MarketDbCallback>();

    /**
     * Constructor.
     *
     * @param parentArg The Activity.
     */
    public MarketDbHelper(Activity parentArg) {
        parent = parentArg;

        database = FirebaseDatabase.getInstance();
        allDataRef = database.getReference("markets");
        connectedRef = database.getReference(".info/connected");
        // keepSynced on the parent caches every center under "markets", not only the one dataRef
        // points at.
        allDataRef.keepSynced(true);
        mCenter = "India";
        dataRef = allDataRef.child(mCenter).getRef();

        keepConnectionUpdates();
    }

    /**
     * IsConnected Interface for caller to check status
     *
     * @return true if the database is connected
     */
    public boolean isConnected() {
        return mbDbConnected;
    }

    /**
     * Notify the User to call back
     *
     * @param marketDataStruct the market entry passed to each listener
     */
    private void notifyMarketDetails(MarketDataStruct marketDataStruct) {
        for (MarketDbCallback l : listeners) {
            l.dbMarketDetailsCallback(marketDataStruct);
        }
    }

    /**
     * Allows caller to specify the center
     *
     * @param center Name of the center
     */
    public void setCenter(String center) {
        mCenter = center;
        // A listener already attached by getData stays on the old child; only later getData or
        // write calls use the new one.
        dataRef = allDataRef.child(mCenter).getRef();
    }

    /**
     * Listens for market entries under the current center and notifies listeners.
     */
    public void getData() {
        // When attached, onChildAdded fires once for each existing child and then for each new
        // one; removals, moves and cancellation are only logged.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " Kry:" + s);
                extractDataAndNotifyUser(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " Key:" + s);
                extractDataAndNotifyUser(dataSnapshot);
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
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        Double time = hour + (min / 100.0);
        Log.d(TAG, "Time:" + time);
        dataRef.addChildEventListener(childEventListener);
    }

    /**
     * A getValue failure is printed and the child is skipped, and a null result notifies no
     * listener.
     */
    private void extractDataAndNotifyUser(DataSnapshot dataSnapshot) {
        MarketDataStruct marketDataStruct = null;
        try {
            marketDataStruct = dataSnapshot.getValue(MarketDataStruct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (marketDataStruct != null) {
            notifyMarketDetails(marketDataStruct);
        }
    }

    /**
     * Sets data.
     *
     * @param hour - the hour user passes
     * @return always true
     */
    public boolean setData(int hour, int min, MarketDataStruct marketDataStruct) {
        // The slash makes a two-level path: hour 14 and min 5 give "14/5", stored as child 5
        // inside child 14 under dataRef.
        String key = hour + "/" + min;
        dataRef.child(key).setValue(marketDataStruct);
        return true;
    }

    /**
     * setValue replaces the whole hour node with the map, so a key such as "200" left by a longer
     * earlier list in the same hour is removed; the true result does not wait for the write.
     */
    public boolean setArrayData(int hour, Map<String, MarketDataStruct> itemMap) {
        String key = "" + hour;
        dataRef.child(key).setValue(itemMap);
        return true;
    }

    /**
     * Adds a listener to the dbHelper
     *
     * @param listener a DbHelper
     */
    public void addListener(MarketDbCallback listener) {
        listeners.add(listener);
    }

    /**
     * Keep connection updates
     */
    private void keepConnectionUpdates() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.d(TAG, "DB connected");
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
        };

        connectedRef.addValueEventListener(valueEventListener);
    }
}
