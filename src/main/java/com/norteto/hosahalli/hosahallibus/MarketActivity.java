/*
 * Fetches a commodity price feed from a fixed URL through GetHttpData, orders its records and
 * shows them in a PriceListAdapter, then saves the same selection through MarketDbHelper. onCreate
 * wires GetHttpData to call dataCallBack, sets the adapter and clicks the fetch button itself, so
 * a request starts as soon as the screen opens. dataCallBack parses the JSON, sets the date label,
 * clears the list and refills it in four passes: neighbourDistricts first, then the rest of
 * Karnataka, then neighbourStates, then every other state.
 */
package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivity extends AppCompatActivity implements HttpDataCallback, MarketDbCallback {
    private static final String TAG = "HKN Market";
    Button btnGetData;
    GetHttpData getHttpData;
    ListView lvMarketList;
    /**
     * These lists are only tested with contains, which is case-sensitive, unlike the
     * equalsIgnoreCase check on Karnataka.
     */
    String neighbourDistricts[] = {"Davangere", "Chitradurga", "Bellary", "Raichur", "Koppal", "Gadag", "Haveri"};
    String neighbourStates[] = {"Andhra Pradesh", "Kerala", "Maharashtra", "Tamilnadu", "Telangana"};
    /**
     * Passes two to four stop once the count exceeds this, so they end at 251 items at most; the
     * first pass has no limit.
     */
    static final  int MAX_IN_LIST  = 250;
    MarketDbHelper marketDbHelper;
    private PriceListAdapter priceListAdapter;
    TextView tvDate;

    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        mContext = this;
        btnGetData = findViewById(R.id.btn_get_data);
        getHttpData = new GetHttpData(MarketActivity.this);
        getHttpData.registerCb(MarketActivity.this);
        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.data.gov.in/resource/9ef84268-d588-465a-a308-a864a43d0070?api-key=YOUR_API_KEY&format=json&offset=0&limit=10000";
                getHttpData.getData(url);
            }
        });

        marketDbHelper = new MarketDbHelper(MarketActivity.this);
        marketDbHelper.addListener(MarketActivity.this);

        tvDate = findViewById(R.id.tv_date);
        lvMarketList = findViewById(R.id.market_list);
        marketListViewAdapterSet();
        // Comes after marketListViewAdapterSet, which dataCallBack needs, because it fills
        // priceListAdapter.
        btnGetData.performClick();
    }

    private void marketListViewAdapterSet() {
        priceListAdapter = new PriceListAdapter(mContext, 200);
        lvMarketList.setAdapter(priceListAdapter);
    }

    @Override
    public void dataCallBack(String data) {
        JSONObject jsonObject;
        Gson gson = new Gson();
        Map<String, MarketDataStruct> itemMap = new HashMap<String, MarketDataStruct>();
        // The database node written at the end is named by this hour, 0 to 23, so a later fetch in
        // the same hour overwrites the earlier one.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (data == null) {
            return;
        }
        if (!data.isEmpty()) {
            try {
                List<String> nd = Arrays.asList(neighbourDistricts);
                jsonObject = new JSONObject(data);
                String dateStr = jsonObject.getString("updated_date");
                // e.g. 2019-06-22T07:39:02Z
                dateStr = dateStr.replace("T", "  ");
                dateStr = dateStr.replace("Z", "");
                dateStr = getString(R.string.date) + ": " + dateStr;
                Log.d(TAG, "" + dateStr);
                tvDate.setText(dateStr);
                // Both keys are read before clearList, so a response missing updated_date or
                // records throws JSONException and keeps the previous rows.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("records"));
                // A new fetch replaces the rows of the last one.
                priceListAdapter.clearList();
                int itemCount = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String marketJsonData = jsonArray.getJSONObject(i).toString();
                    // Gson fills MarketDataStruct by matching its field names to the record's JSON
                    // keys; each later pass parses the records again.
                    MarketDataStruct marketDataStruct = gson.fromJson(marketJsonData, MarketDataStruct.class);
                    Log.d(TAG, "" + i + " data:" + marketJsonData);
                    // The first pass does not check the state, only whether the district is in
                    // neighbourDistricts.
                    if (nd.contains(marketDataStruct.district)) {
                        itemMap.put("" + itemCount, marketDataStruct);
                        // The list was just cleared and grows only here, so inserting at itemCount
                        // places each row after the ones before it.
                        priceListAdapter.insert(marketDataStruct, itemCount);
                        itemCount = itemCount + 1;
                    }
                }

                // Worked example: pass one keeps 40 rows, so this pass adds Karnataka records from
                // other districts until the count reaches 251 and the last two passes are skipped;
                // if it runs out at, say, 120, pass three continues from there.
                if (itemCount <= MAX_IN_LIST) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String marketJsonData = jsonArray.getJSONObject(i).toString();
                        MarketDataStruct marketDataStruct = gson.fromJson(marketJsonData, MarketDataStruct.class);
                        if (marketDataStruct.state.equalsIgnoreCase("Karnataka") &&
                                (!nd.contains(marketDataStruct.district))) {
                            itemMap.put("" + itemCount, marketDataStruct);
                            priceListAdapter.insert(marketDataStruct, itemCount);
                            itemCount = itemCount + 1;
                            if (itemCount > MAX_IN_LIST) break;
                        }
                    }
                }

                if (itemCount <= MAX_IN_LIST) {
                    List<String> ns = Arrays.asList(neighbourStates);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String marketJsonData = jsonArray.getJSONObject(i).toString();
                        MarketDataStruct marketDataStruct = gson.fromJson(marketJsonData, MarketDataStruct.class);
                        // Karnataka is not in neighbourStates, so no record taken in pass two is
                        // taken again here.
                        if (ns.contains(marketDataStruct.state)) {
                            itemMap.put("" + itemCount, marketDataStruct);
                            priceListAdapter.insert(marketDataStruct, itemCount);
                            itemCount = itemCount + 1;
                            if (itemCount > MAX_IN_LIST) break;
                        }
                    }
                }

                if (itemCount <= MAX_IN_LIST) {
                    List<String> ns = Arrays.asList(neighbourStates);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String marketJsonData = jsonArray.getJSONObject(i).toString();
                        MarketDataStruct marketDataStruct = gson.fromJson(marketJsonData, MarketDataStruct.class);
                        if (!ns.contains(marketDataStruct.state) &&
                                (!marketDataStruct.state.equalsIgnoreCase("Karnataka"))) {
                            itemMap.put("" + itemCount, marketDataStruct);
                            priceListAdapter.insert(marketDataStruct, itemCount);
                            itemCount = itemCount + 1;
                            if (itemCount > MAX_IN_LIST) break;
                        }
                    }
                }
                // itemMap mirrors the list, with keys "0", "1" and so on in display order, so one
                // setValue writes the whole selection under the hour.
                marketDbHelper.setArrayData(hour, itemMap);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Error Fetching Data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void dbMarketDetailsCallback(MarketDataStruct marketDataStruct) {

    }
}
