// Stand-in for the OpenWeatherMap client library (not served here): only what the app calls.
package com.kwabenaberko.openweathermaplib.models.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The API's "main" block, shared by current weather and forecast entries. */
public class Main implements Serializable {
    public double temp;
    @SerializedName("temp_max")
    public double tempMax;
    public int humidity;

    public double getTemp() {
        return temp;
    }

    public double getTempMax() {
        return tempMax;
    }

    public int getHumidity() {
        return humidity;
    }
}
