/*
 * Reads and writes per-day almanac records in a Firebase Realtime Database under a per-center
 * branch of "astro/kaala", and hands each decoded record to every registered callback. The
 * constructor selects the default center, keeps the whole "astro/kaala" tree synced, and starts
 * watching ".info/connected" so that isConnected and a disconnect toast follow the link state.
 * getData reads one year/month/date child of the current center once. The snapshot is decoded into
 * KaalaDataStruct and passed to the listeners in the order they were added. setCenter swaps the
 * base reference that later getData and setData calls use.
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

public class KaalaDbHelper {
    private final String TAG = "Bus:DBHelper";
    /**
     * dataRef always points at allDataRef's child for mCenter and is rebuilt whenever the center
     * changes; connectedRef is Firebase's built-in connection-state node.
     */
    DatabaseReference allDataRef,dataRef,connectedRef;
    /**
     * Starts false and is only updated by the connection listener, so it reads false until the
     * first connection report arrives.
     */
    boolean mbDbConnected = false;
    String mCenter;
    private Activity parent;
    /**
     * Listeners are only ever added, never removed; a callback added twice is called twice for
     * each record.
     */
    private List<KaalaDbCallback> listeners = new ArrayList<KaalaDbCallback>();
    FirebaseDatabase database;
    public KaalaDbHelper(Activity activity){
        this.parent = activity;
        database = FirebaseDatabase.getInstance();
        allDataRef =  database.getReference("astro/kaala");
        connectedRef = database.getReference(".info/connected");
        // Keeping the entire "astro/kaala" tree synced lets Firebase hold a local copy, so
        // single-value reads can be answered from it.
        allDataRef.keepSynced(true);
        mCenter = "Hosahalli";
        dataRef = allDataRef.child(mCenter).getRef();
        // Runs last, after connectedRef has been created, because the listener is attached to that
        // reference.
        keepConnectionUpdates();
    }

    public boolean isConnected(){
        return mbDbConnected;
    }

    private void notifyKaalaDetails(KaalaDataStruct struct) {
        for(KaalaDbCallback listener : listeners){
            listener.dbKaalaDetailsCallback(struct);
        }
    }

    /**
     * Only calls made after this use the new branch; a read already issued keeps the reference it
     * was started with.
     */
    public void setCenter(String centerName){
        mCenter = centerName;
        dataRef = allDataRef.child(mCenter).getRef();
    }

    /**
     * Each call reads the day once, so earlier dates do not fire on later changes. The child
     * listener and the computed time are built but never attached or used.
     */
    public void getData(String year, String month,String date) {
        ValueEventListener evtListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapShot:" + dataSnapshot);
                extractDataAndNotifyUser(dataSnapshot);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "DataSnapShot: ERROR");
            }
        };
        ChildEventListener childListener = new ChildEventListener() {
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
        Double time = hour+(min/100.0);
        Log.d(TAG, "Time:"+time);
        // With year, month and date the read goes to astro/kaala/<center>/<year>/<month>/<date>.
        String dataPath = year + "/" + month + "/" + date;
        DatabaseReference dbRef=dataRef.child(dataPath).getRef();
        // A one-shot read: the listener fires once and is then detached, so later edits to that
        // day produce no callback.
        dbRef.addListenerForSingleValueEvent(evtListener);
    }

    /**
     * A decode failure is printed and swallowed, and a missing node decodes to null; in both cases
     * no listener is called.
     */
    private void extractDataAndNotifyUser(DataSnapshot dataSnapshot) {
        KaalaDataStruct kaalaDbStruct=null;
        try{
            kaalaDbStruct = dataSnapshot.getValue(KaalaDataStruct.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (kaalaDbStruct != null){
            notifyKaalaDetails(kaalaDbStruct);
        }
    }

    public boolean setData(KaalaDataStruct kaalaDbStruct){
        // Writes to a fixed "data" child of the center branch rather than to a date path, and
        // returns true without waiting for the write to finish.
        dataRef.child("data").setValue(kaalaDbStruct);
        return true;
    }

    public void addListener(KaalaDbCallback dbCallback)
    {
        listeners.add(dbCallback);
    }

    private void keepConnectionUpdates(){
        // This listener stays attached for the helper's lifetime and fires on every change in
        // connection state.
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.d(TAG, "connected");
                    mbDbConnected = true;
                } else {
                    Log.d(TAG, "not connected");
                    // The toast uses the owning Activity as its context and appears on each
                    // disconnected report.
                    Toast.makeText(parent, "Network Disconnected",Toast.LENGTH_SHORT).show();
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
