/*
 * Wraps the Firebase "weather" tree, which has one child per center and defaults to "Hosahalli".
 * getData attaches a child listener to the current center's node. Each added or changed child is
 * decoded into a WeatherDataStruct and passed to every registered callback in registration order.
 * setData writes a record under that node's "data" child, so Firebase reports the write back
 * through the same listener. The constructor also subscribes to ".info/connected", which keeps the
 * connection flag current and shows a toast when the connection drops. Call setCenter before
 * getData, because the listener binds to whatever dataRef holds at that moment.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDbHelper {

    private final String TAG = "Bus:DBHelper";
    FirebaseDatabase database;
    DatabaseReference dataRef;
    DatabaseReference locationsRef;
    DatabaseReference connectedRef;
    /**
     * Written only by the ".info/connected" listener, and false until its first report arrives.
     */
    boolean mbDbConnected = false;
    private Activity parent;
    /**
     * Callbacks run in the order they were added; a callback added twice is called twice.
     */
    private List<WeatherDbCallback> listeners = new ArrayList<>();

    DatabaseReference allDataRef;
    String mCenter;

    public boolean isConnected() {
        return mbDbConnected;
    }

    public WeatherDbHelper(Activity p) {
        this.parent = p;
        database = FirebaseDatabase.getInstance();
        allDataRef = database.getReference("weather");

        connectedRef = database.getReference(".info/connected");

        // Keeps the whole weather tree cached locally and synced, so reads can be answered from
        // the local copy while offline.
        allDataRef.keepSynced(true);
        mCenter = "Hosahalli";
        dataRef = allDataRef.child(mCenter).getRef();
        keepConnectionUpdates();
    }

    private void notifyWeatherDetails(WeatherDataStruct l) {

        for (WeatherDbCallback lst : listeners) {
            lst.dbWeatherDetailsCallback(l);
        }
    }

    /**
     * Only repoints dataRef. A listener already attached by getData stays on the previous center's
     * node.
     */
    public void setCenter(String center) {
        this.mCenter = center;
        dataRef = allDataRef.child(mCenter).getRef();
    }

    /**
     * Each call attaches another listener, so calling it twice delivers every change twice.
     */
    public void getData() {

        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " Kry:" + s);
                // Every child of the center node is decoded as a full record, and "data" is the
                // child that setData writes.
                extractDataAndNotifyUser(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot + " Key:" + s);
                extractDataAndNotifyUser(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removals and moves are only logged, and no callback is told about them.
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

        // time is only logged; 9:05 gives 9.05, and 9:50 gives 9.5.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        Double time = hour + min / 100.0;
        Log.d(TAG, "Time:" + time);
        dataRef.addChildEventListener(childEventListener);
    }

    private void extractDataAndNotifyUser(DataSnapshot dataSnapshot) {
        WeatherDataStruct l = null;

        try {
            // Maps the snapshot's fields onto the public fields of WeatherDataStruct. If the
            // mapping throws, the trace is printed and l stays null, so no callback runs.
            l = dataSnapshot.getValue(WeatherDataStruct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (l != null)
            notifyWeatherDetails(l);

    }

    public boolean setData(WeatherDataStruct wds) {
        // The write is not awaited, so true means only that it was issued.
        dataRef.child("data").setValue(wds);
        return true;
    }


    public void addListener(WeatherDbCallback l) {
        listeners.add(l);
    }

    private void keepConnectionUpdates() {
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.d(TAG, "connected");
                    mbDbConnected = true;
                } else {
                    Log.d(TAG, "not connected");
                    // A toast is shown on every report of disconnection, using the parent activity
                    // as its context.
                    Toast.makeText(parent, "Network Disconnected", Toast.LENGTH_SHORT).show();
                    mbDbConnected = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "Listener was cancelled");
            }
        });
    }


}
