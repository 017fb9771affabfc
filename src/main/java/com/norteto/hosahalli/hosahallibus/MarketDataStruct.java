/*
 * Holds one price record, with every value kept as a String as in the sample JSON above. Gson
 * fills it in MarketActivity by field name, Firebase reads it back in MarketDbHelper through
 * getValue, and Serializable lets it be put into a Bundle or Intent.
 */
package com.norteto.hosahalli.hosahallibus;

import java.io.Serializable;

/*
    "state": "Karnataka",
                    "district": "Davangere",
                    "market": "Davangere",
                    "commodity": "Groundnut",
                    "variety": "Other",
                    "arrival_date": "13/06/2019",
                    "min_price": "4000",
                    "max_price": "4300",
                    "modal_price": "4200"

 */

public class MarketDataStruct implements Serializable {
    /**
     * The sample record has no timestamp key, so Gson leaves this null unless the JSON carries
     * one.
     */
    public String timestamp;
    public    String state;
    public    String district;
    public    String market;
    public    String commodity;
    public    String variety;
    public    String arrival_date;
    public    String min_price;
    public    String max_price;
    public    String modal_price;

    @Override
    public String toString() {
        return "MarketDataStruct{" +
                "timestamp='" + timestamp + '\'' +
                ", state='" + state + '\'' +
                ", district='" + district + '\'' +
                ", market='" + market + '\'' +
                ", commodity='" + commodity + '\'' +
                ", variety='" + variety + '\'' +
                ", arrival_date='" + arrival_date + '\'' +
                ", min_price='" + min_price + '\'' +
                ", max_price='" + max_price + '\'' +
                ", modal_price='" + modal_price + '\'' +
                '}';
    }
}
