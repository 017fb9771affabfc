// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import java.io.Serializable;
import java.util.List;

/** Answer of GET forecast. */
public class ThreeHourForecast implements Serializable {
    public int cnt;
    public List<ThreeHourWeather> list;
    public City city;

    public int getCnt() {
        return cnt;
    }

    public List<ThreeHourWeather> getList() {
        return list;
    }

    public City getCity() {
        return city;
    }
}
