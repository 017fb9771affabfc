/*
 * Feeds bus rows to a list view and keeps a second list, busList, in step with the ArrayAdapter's
 * own items. getView and getBusDetails read only busList, so add, insert and clear each update
 * both lists. Each row shows the formatted time, name and destination, and its details button
 * passes the row position to the single BusInstClickCallback set through addListener.
 */
package com.norteto.hosahalli.hosahallibus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.LinkedList;

public class BusListAdapter  extends ArrayAdapter {
    private String TAG = "GMon";
    private int MAX_ENTRIES = 1000;  //Limit the number of entries to 1000
    private LinkedList busList = new LinkedList();
    private BusInstClickCallback mListener;

    public BusListAdapter(Context ctx, int layoutResource) {
        super(ctx, layoutResource);
    }

    /**
     * Picks a prefix by time band and prints the number with two decimals. From 5 up to 13 it
     * prints Val, from 13 up to 24 it prints Val minus 12, and below 5 it prints Val. For example,
     * 14.30 falls in the 12 to 17 band and is at least 13, so 14.30 - 12 rounds to 2.30 and the
     * result is that band's prefix, a colon and 2.30.
     */
    public static String timeToString(Double Val) {
        Double hr = Val - 12.0;
        String ret_val = "";
        if(Val >= 5.0 && Val < 12.0) {
            ret_val =  String.format("%s:%2.2f","\u0CAC\u0CC6", Val);
        }
        if(Val >= 12.0 && Val < 17.0) {
            /*
            After 1PM it should read Modhyana:1:11
             */
            if(Val >= 13.0) {
                ret_val = String.format("%s:%2.2f", "\u0CAE", hr);
            }
            else {
                ret_val =  String.format("%s:%2.2f", "\u0CAE", Val);
            }
        }
        if(Val >= 17.0 && Val < 21.0) {
            ret_val = String.format("%s:%2.2f", "\u0CB8\u0C82", hr);
        }
        // Values from 21 up use hr and values below 5 use Val itself, e.g. 1.00 stays 1.00.
        if(Val >= 21.0 && Val < 24.0) {
            ret_val = String.format("%s:%2.2f", "\u0CB0\u0CBE", hr);
        }
        if(Val >= 0.0 && Val < 5.0) {
            ret_val = String.format("%s:%2.2f", "\u0CB0\u0CBE", Val);
        }
        return ret_val;
    }


    public void addListener(BusInstClickCallback newListener) {
        mListener = newListener;
    }

    /*
    callback notification for User clicked
     */
    void notifyUserClicked(int pos) {
        // Only one listener is kept, so addListener must have been called before any row button is
        // clicked.
        mListener.userBtnClicked(pos);
    }

    @Override
    public void add(Object object) {
        super.add(object);
        BusDataStruct busI = (BusDataStruct) object;
        busList.addLast(busI);
        // Trims only busList, from its tail, down to MAX_ENTRIES.
        while (busList.size() > MAX_ENTRIES) {
            busList.removeLast();
        }
    }

    /*
    Mirrors the inserted entry in busList and trims both lists to MAX_ENTRIES.
     */
    @Override
    public void insert(Object object, int index) {
        super.insert(object, index);
        BusDataStruct busI = (BusDataStruct) object;
        busList.add(index, busI);
        while (busList.size() > MAX_ENTRIES) {
            busList.removeLast();
            // Removes the item at index MAX_ENTRIES, the first one past the limit, until the
            // adapter count is back to MAX_ENTRIES.
            while (super.getCount() > MAX_ENTRIES) {
                Object busObj = super.getItem(MAX_ENTRIES);
                if (busObj != null)
                    super.remove(busObj);
            }
        }
    }

    public BusDataStruct getBusDetails(int position) {
        return (BusDataStruct) busList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BusDataStruct busC;
        // position indexes busList, not the adapter's items, so both lists must hold the same
        // order.
        busC = (BusDataStruct) busList.get(position);

        //if this is a new view -> Create one
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_entry_with_image, parent, false);
        }

        TextView tView;
        ImageButton ibtn;
        Double Val = busC.busTime;
        tView = convertView.findViewById(R.id.tvTime);

        /*
        Convert time (in 24 Hr format) to kannada
         */
        tView.setText(timeToString(Val));


        /*
        name of bus
         */
        tView = convertView.findViewById(R.id.tvBusName);
        tView.setText(busC.busName);

        /*
        destination
         */

        tView = convertView.findViewById(R.id.tvToWhere);
        tView.setText(busC.busTo);

        ibtn = convertView.findViewById(R.id.ibBusDetails);
        // The tag is set again on every bind, so a recycled view's handler reads the row it
        // currently shows.
        ibtn.setTag(position);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Log.d(TAG, "Clicked:" + pos);

                notifyUserClicked(pos);
                return;


            }
        });
        return convertView;
    }

    public void clearList() {
        // Clears busList and the adapter's items together, keeping the two in step.
        busList.clear();
        super.clear();
    }
}
