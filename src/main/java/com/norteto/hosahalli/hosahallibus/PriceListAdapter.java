package com.norteto.hosahalli.hosahallibus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps its own marketList in parallel with the ArrayAdapter storage. getView reads from
 * marketList, so both must stay in the same order.
 */
public class PriceListAdapter extends ArrayAdapter {
    private String TAG = "GMon";
    private int MAX_ENTRIES = 1000;

    List<String> commodityList = Arrays.asList(KannadaArrays.commodityArrayEng);
    List<String> mandiList = Arrays.asList(KannadaArrays.mandiPlaceEng);

    private LinkedList<MarketDataStruct> marketList = new LinkedList<>();

    public PriceListAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    /**
     * Expects hour.minute values, e.g. 14.30 gives "ಮ:2.30". Values of 24 or more give an empty
     * string.
     */
    public static String timeToString(Double Otime) {
        String time_str = "";

        Double time = Otime - 12;
        if (Otime >= 5 && Otime < 12) {
            time_str = String.format("%s:%2.2f", "ಬೆ", Otime);      //ಬೆ ಬೆಳಿಗ್ಗೆ, ಮ ಮಧ್ಯಾನಹ, ರಾ ರಾತ್ರಿ,  ಸಂ ಸಂಜೆ
        }
        if (Otime >= 12 && Otime < 17) {
            if (Otime >= 13) {
                time_str = String.format("%s:%2.2f", "ಮ", time);
            } else {
                time_str = String.format("%s:%2.2f", "ಮ", Otime);
            }
        }
        if (Otime >= 17 && Otime < 21) {
            time_str = String.format("%s:%2.2f", "ಸಂ", time);
        }
        if (Otime >= 21 && Otime < 24) {
            time_str = String.format("%s:%2.2f", "ರಾ", time);
        }
        if (Otime >= 0 && Otime < 5) {
            time_str = String.format("%s:%2.2f", "ರಾ", Otime);
        }
        return time_str;
    }

    @Override
    public void add(@Nullable Object obj) {
        super.add(obj);
        MarketDataStruct marketDataStruct = (MarketDataStruct) obj;

        // add puts the item last in both lists, and trims both to MAX_ENTRIES.
        marketList.addLast(marketDataStruct);

        while (marketList.size() > MAX_ENTRIES) {
            marketList.removeLast();
            super.remove(super.getItem(MAX_ENTRIES));
        }
    }

    @Override
    public void insert(@Nullable Object obj, int index) {
        super.insert(obj, index);
        MarketDataStruct marketDataStruct = (MarketDataStruct) obj;

        // Throws IndexOutOfBoundsException if index is larger than the current size.
        marketList.add(index, marketDataStruct);

        // Keeps both lists at MAX_ENTRIES at most by dropping from the tail.
        while (marketList.size() > MAX_ENTRIES) {
            marketList.removeLast();
            while (super.getCount() > MAX_ENTRIES) {
                Object removeObj = super.getItem(MAX_ENTRIES);
                if (null != removeObj) {
                    super.remove(removeObj);
                }
            }
        }
    }

    /**
     * The index points into marketList, which matches the on-screen position only when items were
     * added with insert.
     */
    public  MarketDataStruct getMarketDetails(int index) {
        return marketList.get(index);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view

        final MarketDataStruct marketDataStruct = marketList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_entry_line, parent, false);
        }
        // Get the data item for this position
        String mandiName= marketDataStruct.market;
        // Translates English market and commodity names through parallel arrays, so an index in an
        // English list must give the same item in the matching Kannada list. Unknown names are
        // shown unchanged.
        int index = mandiList.indexOf(mandiName);
        if (index >= 0) {
            mandiName = KannadaArrays.mandiPlaceKan[index];
        }

        TextView market_name = convertView.findViewById(R.id.tvMarket);
        market_name.setText(mandiName);

        String commodity= marketDataStruct.commodity;
        index = commodityList.indexOf(commodity);
        if (index >= 0) {
           commodity = KannadaArrays.commodityArrayKan[index].trim();
        }
        TextView comdName = convertView.findViewById(R.id.tvComdName);
        comdName.setText(commodity);

        String grade= marketDataStruct.variety;
         // Varieties are looked up in the commodity list, not in a separate variety list.
         index = commodityList.indexOf(grade);
        if (index >= 0) {
            grade = KannadaArrays.commodityArrayKan[index].trim();
        }
        TextView tvGrade = convertView.findViewById(R.id.tvGrade);
        tvGrade.setText(grade);

        String modalPriceS = marketDataStruct.modal_price;
        TextView tvModPrice = convertView.findViewById(R.id.tvModPrice);
        tvModPrice.setText(modalPriceS);

        String minPriceS = marketDataStruct.min_price;
        TextView tvMinPrice = convertView.findViewById(R.id.tvMinPrice);
        tvMinPrice.setText(minPriceS);

        String maxPriceS = marketDataStruct.max_price;
        TextView tvMaxPrice = convertView.findViewById(R.id.tvMaxPrice);
        tvMaxPrice.setText(maxPriceS);

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Clears both lists together to keep them in sync.
     */
    public void clearList() {
        marketList.clear();
        super.clear();
    }
}
