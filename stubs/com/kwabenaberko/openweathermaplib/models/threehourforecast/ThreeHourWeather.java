// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import com.google.gson.annotations.SerializedName;
import com.kwabenaberko.openweathermaplib.models.common.Main;
import com.kwabenaberko.openweathermaplib.models.common.Weather;
import com.kwabenaberko.openweathermaplib.models.common.Wind;

import java.io.Serializable;
import java.util.List;

/** One entry of the forecast "list"; dt is epoch seconds, dt_txt is "yyyy-MM-dd HH:mm:ss". */
public class ThreeHourWeather implements Serializable {
    public long dt;
    public Main main;
    @SerializedName("weather")
    public List<Weather> weatherArray;
    public Wind wind;
    @SerializedName("dt_txt")
    public String dtTxt;

    public long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeatherArray() {
        return weatherArray;
    }

    public Wind getWind() {
        return wind;
    }

    public String getDtTxt() {
        return dtTxt;
    }
}
